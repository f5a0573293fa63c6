/*
 * Abstract base for a remote EJB object, exported for RMI by the UnicastRemoteObject constructor.
 * It keeps the Home and primary key handed to its constructors. It also gives subclasses
 * per-transaction tables for beans and synchronizations and a stack of ready beans.
 * EntitySynchronization takes a table like txBeans and removes its transaction's entry after
 * completion.
 */
package com.dallalin.ejb;

import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.util.Hashtable;
import java.util.Stack;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.RemoveException;

/**
 * Base class for remote EJB objects.
 */
public abstract class Remote extends UnicastRemoteObject implements Unreferenced, EJBObject {

    /**
     * Null when the no-argument constructor is used, and then getEJBHome returns null.
     */
    protected Home home;
    protected Object primaryKey;

    public Hashtable txBeans = new Hashtable(); // map transaction to its bean
    public Hashtable txSynchs = new Hashtable(); // map transaction to synchronization

    /**
     * A stack of ready bean instances; nothing here pushes or pops it.
     */
    public Stack readyBeans = new Stack();

    public Remote() throws RemoteException {
        Trace.method();
    }

    public Remote(Home home) throws RemoteException {
        Trace.method();
        this.home = home;
    }

    /**
     * Identity of the entity this object stands for; the other constructors leave it null.
     */
    public Remote(Home home, Object primaryKey) throws RemoteException {
        Trace.method();
        this.home = home;
        this.primaryKey = primaryKey;
    }

    /* (non-Javadoc)
     * @see javax.ejb.EJBObject#getEJBHome()
     */
    public EJBHome getEJBHome() {
        Trace.method();
        return home;
    }

    /* (non-Javadoc)
     * @see javax.ejb.EJBObject#getPrimaryKey()
     */
    public Object getPrimaryKey() throws RemoteException {
        Trace.method();
        return primaryKey;
    }

    /* (non-Javadoc)
     * @see javax.ejb.EJBObject#getHandle()
     */
    public javax.ejb.Handle getHandle() throws RemoteException {
        // Returns null, so callers get no persistent reference from this class.
        Trace.method();
        return null;
    }

    /* (non-Javadoc)
     * @see javax.ejb.EJBObject#isIdentical(javax.ejb.EJBObject)
     */
    public boolean isIdentical(EJBObject obj) throws RemoteException {
        // Returns false for any argument, including this object itself.
        Trace.method();
        return false;
    }

    /* (non-Javadoc)
     * @see javax.ejb.EJBObject#remove()
     */
    public abstract void remove() throws RemoteException, RemoveException;

    /* (non-Javadoc)
     * @see java.rmi.server.Unreferenced#unreferenced()
     */
    public void unreferenced() {
        // Called by the RMI runtime once no remote client holds a reference; here it only traces.
        Trace.method();
    }

}
