/*
 * Adapts the OTS Synchronization callbacks to a javax.ejb.SessionSynchronization bean:
 * before_completion is passed on as is, and after_completion turns the OTS status into the bean's
 * committed flag. Being a UnicastRemoteObject, it is exported when constructed, so a coordinator
 * can call it over RMI.
 */
package com.dallalin.ejb;

import com.dallalin.ejb.ots.Synchronization;
import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Tells a session bean that implements javax.ejb.SessionSynchronization when the transaction it
 * works in completes.
 */
public class SessionSynchronization extends UnicastRemoteObject 
implements    Synchronization {

    private javax.ejb.SessionSynchronization bean;

    public SessionSynchronization(javax.ejb.SessionSynchronization bean)
    throws RemoteException 
    {
        Trace.method();
        this.bean = bean;
    }

    public void before_completion() throws RemoteException {
        Trace.method();
        bean.beforeCompletion();
    }

    public void after_completion(com.dallalin.ejb.ots.Status status)
    throws RemoteException 
    {
        Trace.method();
        // javax.transaction.Status.STATUS_COMMITTED is 3, the same as the OTS committed value, so
        // only a committed status gives true; rolled back, unknown and every other status give
        // false.
        bean.afterCompletion(status.value() == javax.transaction.Status.STATUS_COMMITTED);
    }

}
