/*
 * Holds, for one session bean, the home, the bean and the EJB object that the container sets, plus
 * a state flag. It answers the bean's queries from them: the environment comes from the home, and
 * the EJB object is returned only in the READY state. Transaction queries are handed to the
 * UserTransaction that CurrentTransactions returns.
 */
package com.dallalin.ejb;

import java.security.Identity;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.EnterpriseBean;
import javax.ejb.SessionBean;
import javax.jts.UserTransaction;

/**
 * Session bean context implementation. Used by the container to provide
 * a context to the bean implementation so that it can access the services 
 * provided by the container.
 */

public class SessionContext implements javax.ejb.SessionContext {
	private Home home;
	private SessionBean bean;
	public static final int AVAILABLE = 0;
	public static final int READY = 1;
	/**
	 * Starts as AVAILABLE. getEJBObject throws IllegalStateException until something sets this to
	 * READY.
	 */
	public transient int state = AVAILABLE;
	public transient EJBObject ejbObject;
	    
	public void setEJBHome(EJBHome home) {
	    // Throws ClassCastException unless home is this package's Home, whose environment field
	    // getEnvironment reads.
	    this.home = (Home)home;
	}

	public void setEnterpriseBean(EnterpriseBean bean) {
	    this.bean = (javax.ejb.SessionBean) bean;
	} 

    public EJBHome getEJBHome() {
    	return this.home;
    }
    
	public EJBObject getEJBObject() throws IllegalStateException {
	    if (state==READY)
	    	return ejbObject;
	    throw new IllegalStateException();
	}
	    
	public Properties getEnvironment() {
		return home.environment;
	}
	    
	public Identity getCallerIdentity() {
		// No caller identity is ever given. isCallerInRole answers false for every identity.
		return null;
	}
	    
	public boolean isCallerInRole(Identity id) {
		return false;
	}
	    
	public UserTransaction getUserTransaction() throws IllegalStateException {
		return CurrentTransactions.getUserTransaction();
	}
	    
	public void setRollbackOnly() {
		getUserTransaction().setRollbackOnly();
	}
	    
	public boolean getRollbackOnly() { 
		// True only when the current transaction's status is STATUS_MARKED_ROLLBACK.
		return getUserTransaction().getStatus() == javax.transaction.Status.STATUS_MARKED_ROLLBACK; 
	} 

}
