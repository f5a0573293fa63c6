/*
 * Lets a CORBA transaction service drive an EJB session bean's transaction callbacks. The service
 * calls before_completion and after_completion on this object, and each call is passed on to the
 * wrapped SessionSynchronization, with the CORBA completion status turned into a plain commit
 * flag.
 */
package com.dallalin.container;

import com.dallalin.util.Trace;

import java.rmi.RemoteException;

import javax.ejb.SessionSynchronization;

import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosTransactions.Status;
import org.omg.CosTransactions.Synchronization;

/**
 * Adapts an EJB {@link SessionSynchronization} to a CORBA transaction
 * {@link Synchronization} callback.
 */
public class SessionSynchronizationWrapper extends ObjectImpl
        implements Synchronization {

    SessionSynchronization sync;

    public SessionSynchronizationWrapper(SessionSynchronization sync) {
        Trace.method();
        this.sync = sync;
    }

    /**
     * A failed beforeCompletion is thrown on, so the transaction service rolls back.
     */
    public void before_completion() {
        Trace.method();
        try {
            sync.beforeCompletion();
        } catch (RemoteException e) {
            throw new org.omg.CORBA.TRANSACTION_ROLLEDBACK(e.toString());
        }
    }

    public void after_completion(Status status) {
        Trace.method();
        // Only a committed status sets the flag; rolled-back and every other status leave it
        // false.
        boolean committed = false;
        switch (status.value()) {
            case Status._StatusCommitted:
                committed = true;
                break;
            case Status._StatusRolledBack:
                committed = false;
                break;
        }
        // A RemoteException here is caught and dropped, so after_completion always returns
        // normally to the transaction service.
        try {
            sync.afterCompletion(committed);
        } catch (RemoteException e) {
        }
    }

    public String[] _ids() {
        return null;
    }

}
