/*
 * Stand-in for the JTS 0.95 class javax.jts.TransactionRolledbackException (not served by any registry): a remote call's
 * failure, so it is a RemoteException.
 */
package javax.jts;

public class TransactionRolledbackException extends java.rmi.RemoteException {
    public TransactionRolledbackException() {
    }

    public TransactionRolledbackException(String message) {
        super(message);
    }
}
