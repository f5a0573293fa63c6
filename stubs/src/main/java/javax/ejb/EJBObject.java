/*
 * Stand-in for the EJB 1.0 API interface javax.ejb.EJBObject (not served by any registry),
 * holding only what this project calls.
 */
package javax.ejb;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EJBObject extends Remote {
    EJBHome getEJBHome() throws RemoteException;
    Object getPrimaryKey() throws RemoteException;
    void remove() throws RemoteException, RemoveException;
    Handle getHandle() throws RemoteException;
    boolean isIdentical(EJBObject obj) throws RemoteException;
}
