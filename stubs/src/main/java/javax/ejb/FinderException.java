/*
 * Stand-in for the EJB 1.0 API class javax.ejb.FinderException (not served by any registry).
 */
package javax.ejb;

public class FinderException extends Exception {
    public FinderException() {
    }

    public FinderException(String message) {
        super(message);
    }
}
