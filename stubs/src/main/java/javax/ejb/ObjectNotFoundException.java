/*
 * Stand-in for the EJB 1.0 API class javax.ejb.ObjectNotFoundException (not served by any registry).
 */
package javax.ejb;

public class ObjectNotFoundException extends FinderException {
    public ObjectNotFoundException() {
    }

    public ObjectNotFoundException(String message) {
        super(message);
    }
}
