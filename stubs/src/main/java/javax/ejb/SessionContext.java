/*
 * Stand-in for the EJB 1.0 API interface javax.ejb.SessionContext (not served by any registry),
 * holding only what this project calls.
 */
package javax.ejb;

public interface SessionContext extends EJBContext {
    EJBObject getEJBObject() throws IllegalStateException;
}
