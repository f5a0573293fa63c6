/*
 * Stand-in for the JTS 0.95 class javax.jts.TransactionRequiredException (not served by any registry): a remote call's
 * failure, so it is a RemoteException.
 */
package javax.jts;

public class TransactionRequiredException extends java.rmi.RemoteException {
    public TransactionRequiredException() {
    }

    public TransactionRequiredException(String message) {
        super(message);
    }
}
