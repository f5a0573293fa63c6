/*
 * Stand-in for the EJB 1.0 API interface javax.ejb.EJBContext (not served by any registry),
 * holding only what this project calls. getUserTransaction is left out: the 001 and 002 contexts
 * return different transaction types, and nothing calls it through this interface.
 */
package javax.ejb;

import java.util.Properties;

public interface EJBContext {
    EJBHome getEJBHome();
    Properties getEnvironment();
    void setRollbackOnly();
    boolean getRollbackOnly();
}
