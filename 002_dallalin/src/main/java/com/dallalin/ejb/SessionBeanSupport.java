package com.dallalin.ejb;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;

/**
 * Convenience class implementing the SessionBean interface.
 * Extend this as an alternative to the implements SessionBean
 * approach.
 *
 */

public class SessionBeanSupport implements SessionBean {
	/**
	 * Null until the container calls setSessionContext.
	 */
	protected javax.ejb.SessionContext ctx;		
	    
	/**
	 * A default implementation that places the context in an instance
	 * variable.
	 */
	 
	public void setSessionContext(javax.ejb.SessionContext sc) throws RemoteException {
		this.ctx = sc; 
	}	
	    
    /**
     * Empty lifecycle hooks. Subclasses override only the ones they need.
     */
    public void ejbRemove() throws RemoteException {
    }

	public void ejbActivate() throws RemoteException {
	}
	
	public void ejbPassivate() throws RemoteException {
	}	
	
}
