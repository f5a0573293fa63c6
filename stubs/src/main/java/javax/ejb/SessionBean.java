/*
 * Stand-in for the EJB 1.0 API interface javax.ejb.SessionBean (not served by any registry),
 * holding only what this project calls.
 */
package javax.ejb;

import java.rmi.RemoteException;

public interface SessionBean extends EnterpriseBean {
    void setSessionContext(SessionContext ctx) throws RemoteException;
    void ejbRemove() throws RemoteException;
    void ejbActivate() throws RemoteException;
    void ejbPassivate() throws RemoteException;
}
