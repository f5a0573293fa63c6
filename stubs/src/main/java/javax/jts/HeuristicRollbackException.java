/*
 * Stand-in for the JTS 0.95 class javax.jts.HeuristicRollbackException (not served by any registry).
 */
package javax.jts;

public class HeuristicRollbackException extends Exception {
    public HeuristicRollbackException() {
    }

    public HeuristicRollbackException(String message) {
        super(message);
    }
}
