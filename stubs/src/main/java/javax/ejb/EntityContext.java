/*
 * Stand-in for the EJB 1.0 API interface javax.ejb.EntityContext (not served by any registry),
 * holding only what this project calls.
 */
package javax.ejb;

public interface EntityContext extends EJBContext {
    EJBObject getEJBObject() throws IllegalStateException;
    Object getPrimaryKey() throws IllegalStateException;
}
