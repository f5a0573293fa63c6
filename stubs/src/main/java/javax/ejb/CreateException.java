/*
 * Stand-in for the EJB 1.0 API class javax.ejb.CreateException (not served by any registry).
 */
package javax.ejb;

public class CreateException extends Exception {
    public CreateException() {
    }

    public CreateException(String message) {
        super(message);
    }
}
