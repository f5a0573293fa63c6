/*
 * Stand-in for the EJB 1.0 API interface javax.ejb.EJBMetaData (not served by any registry),
 * holding only what this project calls.
 */
package javax.ejb;

public interface EJBMetaData {
    EJBHome getEJBHome();
    Class getHomeInterfaceClass();
    Class getRemoteInterfaceClass();
    Class getPrimaryKeyClass();
    boolean isSession();
}
