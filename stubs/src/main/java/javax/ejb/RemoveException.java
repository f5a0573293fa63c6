/*
 * Stand-in for the EJB 1.0 API class javax.ejb.RemoveException (not served by any registry).
 */
package javax.ejb;

public class RemoveException extends Exception {
    public RemoveException() {
    }

    public RemoveException(String message) {
        super(message);
    }
}
