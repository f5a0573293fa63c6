/*
 * Stand-in for the JTS 0.95 class javax.jts.HeuristicMixedException (not served by any registry).
 */
package javax.jts;

public class HeuristicMixedException extends Exception {
    public HeuristicMixedException() {
    }

    public HeuristicMixedException(String message) {
        super(message);
    }
}
