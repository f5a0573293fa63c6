/*
 * Gives an entity bean its view of the container. It holds the Home and the bean set by the
 * container, plus public transient fields for state, primary key and EJB object that the container
 * fills in from outside. The state flag gates access to the primary key and EJB object.
 * Transaction calls go to the calling thread's binding in CurrentTransactions.
 */
package com.dallalin.ejb;

import java.security.Identity;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.EnterpriseBean;
import javax.ejb.EntityBean;
import javax.jts.UserTransaction;

public class EntityContext implements javax.ejb.EntityContext {
    private Home home; 
    private EntityBean bean;
    /**
     * An instance starts AVAILABLE. Only READY unlocks getPrimaryKey and getEJBObject.
     */
    public final static int AVAILABLE = 0, READY = 1;
    public transient int state = AVAILABLE;
    public transient Object primaryKey;
    public transient EJBObject ejbObject;

    public void setEJBHome(EJBHome home) {
        this.home = (Home)home;
    }

    public void setEnterpriseBean(EnterpriseBean bean) {
        this.bean = (EntityBean)bean;
    }

    public EJBHome getEJBHome() {
        return home;
    }

    /**
     * Throws in AVAILABLE even if primaryKey has already been assigned, so the container must set
     * state to READY first.
     */
    public Object getPrimaryKey() throws IllegalStateException {
        if(state == READY)
            return primaryKey;
        else
            throw new IllegalStateException();
    }

    public EJBObject getEJBObject() throws IllegalStateException {
        if(state == READY)
            return ejbObject;
        else
            throw new IllegalStateException();
    }

    /**
     * Reads Home's protected environment directly; throws NullPointerException if setEJBHome was
     * never called.
     */
    public Properties getEnvironment() {
        return home.environment;
    }

    public Identity getCallerIdentity() {
        return null;
    }

    public boolean isCallerInRole(Identity id) {
        return false;
    }
 
    /**
     * With no thread binding this returns a new UserTransactionImpl that is not bound to the
     * thread. The two rollback methods below then act on that new object.
     */
    public UserTransaction getUserTransaction() throws IllegalStateException {
        return CurrentTransactions.getUserTransaction();
    }

    public void setRollbackOnly() {
        getUserTransaction().setRollbackOnly();
    }

    public boolean getRollbackOnly() {
        return getUserTransaction().getStatus() == javax.transaction.Status.STATUS_MARKED_ROLLBACK;
    }

}
