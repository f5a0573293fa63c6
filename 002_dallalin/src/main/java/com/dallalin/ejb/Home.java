/*
 * Abstract base for EJB home objects, exported for RMI by the UnicastRemoteObject constructor. It
 * holds state for subclasses to use: an environment Properties that EntityContext.getEnvironment
 * reads, a Stack of available instances, and tables of EJB objects and bean contexts. The remove
 * and metadata methods here only trace.
 */
package com.dallalin.ejb;

import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.RemoveException;

public abstract class Home extends UnicastRemoteObject implements EJBHome {

    protected Properties environment = new Properties();
    protected Stack available = new Stack();
    protected Hashtable ejbObjects = new Hashtable();
    public Hashtable beanContexts = new Hashtable();

    /**
     * The implicit UnicastRemoteObject constructor exports the object, which is why this
     * constructor declares RemoteException.
     */
    public Home() throws RemoteException {
        Trace.method();
    }

    /* (non-Javadoc)
     * @see javax.ejb.EJBHome#remove(javax.ejb.Handle)
     */
    public abstract void remove(javax.ejb.Handle handle)
            throws RemoteException, RemoveException;

    /**
     * Overload chosen when the argument's static type is this package's Handle; it only traces.
     * The javax.ejb.Handle form stays abstract for subclasses.
     */
    public void remove(Handle handle) throws RemoteException,
            RemoveException {
        Trace.method();
    }

    /* (non-Javadoc)
     * @see javax.ejb.EJBHome#remove(java.lang.Object)
     */
    public void remove(Object primaryKey) throws RemoteException,
            RemoveException {
        Trace.method();
    }

    /* (non-Javadoc)
     * @see javax.ejb.EJBHome#getEJBMetaData()
     */
    public EJBMetaData getEJBMetaData() throws RemoteException {
        // Returns null for every caller.
        Trace.method();
        return null;
    }
}
