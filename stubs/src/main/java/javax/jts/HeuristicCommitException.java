/*
 * Stand-in for the JTS 0.95 class javax.jts.HeuristicCommitException (not served by any registry).
 */
package javax.jts;

public class HeuristicCommitException extends Exception {
    public HeuristicCommitException() {
    }

    public HeuristicCommitException(String message) {
        super(message);
    }
}
