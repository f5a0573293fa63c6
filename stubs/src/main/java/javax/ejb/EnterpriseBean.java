/*
 * Stand-in for the EJB 1.0 API interface javax.ejb.EnterpriseBean (not served by any registry),
 * holding only what this project calls.
 */
package javax.ejb;

public interface EnterpriseBean extends java.io.Serializable {
}
