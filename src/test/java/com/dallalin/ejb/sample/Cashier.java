package com.dallalin.ejb.sample;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the sample bean-managed session bean.
 */
public interface Cashier extends EJBObject {
    /**
     * Adds an account row in a transaction of its own, marked rollback-only if asked; returns what
     * getRollbackOnly said before the commit, and what the commit threw.
     */
    String open(int id, boolean mark) throws RemoteException;

    /**
     * What getRollbackOnly says outside any transaction.
     */
    boolean marked() throws RemoteException;
}
