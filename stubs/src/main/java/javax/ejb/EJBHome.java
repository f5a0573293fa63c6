/*
 * Stand-in for the EJB 1.0 API interface javax.ejb.EJBHome (not served by any registry),
 * holding only what this project calls.
 */
package javax.ejb;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EJBHome extends Remote {
    EJBMetaData getEJBMetaData() throws RemoteException;
    void remove(Handle handle) throws RemoteException, RemoveException;
    void remove(Object primaryKey) throws RemoteException, RemoveException;
}
