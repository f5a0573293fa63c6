/*
 * Lets the transaction coordinator call an entity bean back over RMI around completion.
 * before_completion writes the bean's state with ejbStore. after_completion reloads the bean after
 * a rollback, then drops the transaction's entry from the txBeans table that was passed in.
 */
package com.dallalin.ejb;

import com.dallalin.ejb.ots.Synchronization;
import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import javax.ejb.EntityBean;
import javax.jts.UserTransaction;

public class EntitySynchronization extends UnicastRemoteObject 
implements    Synchronization {

    private Hashtable txBeans;
    private UserTransaction tx;
    private EntityBean bean;

    public EntitySynchronization(Hashtable txBeans,
                                 UserTransaction tx,
                                 EntityBean bean)
    throws RemoteException 
    {
        Trace.method();
	this.txBeans = txBeans;
        this.tx      = tx;
        this.bean    = bean;
    }

    public void before_completion() throws RemoteException {
        Trace.method();
        bean.ejbStore();
    }

    public void after_completion(com.dallalin.ejb.ots.Status status)
    throws RemoteException 
    {
        Trace.method();
        switch(status.value()) {
        case javax.transaction.Status.STATUS_COMMITTED:
            Trace.trace("Status.STATUS_COMMITTED");
            break;
        case javax.transaction.Status.STATUS_ROLLEDBACK:
            Trace.trace("Status.STATUS_ROLLEDBACK");
            // Re-reads the persisted state so that in-memory changes from the rolled-back work are
            // discarded.
            bean.ejbLoad();
        }
        // Runs for every status, not just committed or rolled back, so the entry is always cleared
        // once completion is reported.
        txBeans.remove(tx);
    }

}
