/*
 * Stand-in for the JTS 0.95 interface javax.jts.UserTransaction (not served by any registry),
 * holding only what this project calls.
 */
package javax.jts;

public interface UserTransaction {
    void begin() throws IllegalStateException;
    void commit() throws TransactionRolledbackException, HeuristicMixedException,
        HeuristicRollbackException, SecurityException, IllegalStateException;
    void rollback() throws IllegalStateException, SecurityException;
    void setRollbackOnly() throws IllegalStateException;
    void setTransactionTimeout(int seconds);
    int getStatus();
}
