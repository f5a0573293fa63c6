/*
 * Stand-in for the EJB 1.0 API interface javax.ejb.Handle (not served by any registry),
 * holding only what this project calls.
 */
package javax.ejb;

import java.rmi.RemoteException;

public interface Handle extends java.io.Serializable {
    EJBObject getEJBObject() throws RemoteException;
}
