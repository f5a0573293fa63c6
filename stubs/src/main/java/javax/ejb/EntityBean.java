/*
 * Stand-in for the EJB 1.0 API interface javax.ejb.EntityBean (not served by any registry),
 * holding only what this project calls.
 */
package javax.ejb;

import java.rmi.RemoteException;

public interface EntityBean extends EnterpriseBean {
    void setEntityContext(EntityContext ctx) throws RemoteException;
    void unsetEntityContext() throws RemoteException;
    void ejbRemove() throws RemoteException, RemoveException;
    void ejbActivate() throws RemoteException;
    void ejbPassivate() throws RemoteException;
    void ejbLoad() throws RemoteException;
    void ejbStore() throws RemoteException;
}
