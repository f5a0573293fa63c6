/*
 * Stand-in for the EJB 1.0 API interface javax.ejb.SessionSynchronization (not served by any
 * registry), holding only what this project calls.
 */
package javax.ejb;

import java.rmi.RemoteException;

public interface SessionSynchronization {
    void afterBegin() throws RemoteException;
    void beforeCompletion() throws RemoteException;
    void afterCompletion(boolean committed) throws RemoteException;
}
