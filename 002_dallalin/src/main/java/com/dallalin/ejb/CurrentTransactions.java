/*
 * Tracks which transaction each thread is working in, using static Hashtables keyed by Thread.
 * currents holds the active UserTransactionImpl of each bound thread, suspended holds the ones
 * parked by suspend, and transactions maps each coordinator to a single UserTransactionImpl so
 * that threads joining the same coordinator share it. propagateTransaction, and put through it,
 * bind the calling thread. suspend and resume move that binding between currents and suspended.
 * getControl hands the bound control to callers such as SQLConnection.allocate.
 */
package com.dallalin.ejb;

import com.dallalin.ejb.ots.Control;
import com.dallalin.ejb.ots.ControlImpl;
import com.dallalin.ejb.ots.Coordinator;
import com.dallalin.ejb.ots.PropagationContext;
import com.dallalin.util.Assert;
import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.jts.UserTransaction;

public class CurrentTransactions {

    private static Hashtable currents, suspended;
    /**
     * Package-visible so that other classes in the package can reach the
     * coordinator-to-transaction table; nothing here removes its entries.
     */
    static Hashtable transactions;
    
    static {
        currents = new Hashtable();
        suspended = new Hashtable();
        transactions = new Hashtable();
    }

    /**
     * Returns null when the calling thread has no binding, unlike getUserTransaction, which then
     * builds a fresh object.
     */
    public static UserTransaction getCurrentTransaction() {
        Trace.method();
        if(Trace.getStatus()) {
            Trace.trace("current thread: " + Thread.currentThread().toString());
            for(Enumeration keys = currents.keys(); keys.hasMoreElements();)
                Trace.trace(keys.nextElement().toString());
        }
        return (UserTransaction)currents.get(Thread.currentThread());
    }

    public static UserTransaction getUserTransaction() {
        Trace.method();
        Trace.trace("current thread: " + Thread.currentThread().toString());
        UserTransaction tx =(UserTransaction)currents.get(Thread.currentThread());
        if(tx==null) {
            Trace.trace("tx==null");
            // Not bound to the calling thread: its begin binds it, so one never begun leaves the
            // thread without a transaction.
            tx = new UserTransactionImpl();
        }
        return tx;
    }

    /**
     * Null means the thread has no binding. SQLConnection.allocate uses that to choose autocommit
     * mode over enlisting with a coordinator.
     */
    public static Control getControl() {
        Trace.method();
        UserTransactionImpl utx = 
            (UserTransactionImpl)currents.get(Thread.currentThread());
        if(utx == null)
            return null;
        return utx.control;
    }

    /**
     * Lookup is by the coordinator in ctx.current, so a second propagation of the same coordinator
     * reuses the existing UserTransactionImpl rather than wrapping another ControlImpl. In either
     * case the calling thread is then bound to it, replacing any earlier binding. A null
     * coordinator makes the Hashtable lookup throw NullPointerException.
     */
    public static void propagateTransaction(PropagationContext ctx) 
    throws RemoteException {
        Trace.method();
        UserTransactionImpl utx = 
            (UserTransactionImpl)transactions.get(ctx.current.coord);
        if(utx == null) {
            Coordinator coord = ctx.current.coord;
            utx = new UserTransactionImpl(
                new ControlImpl(coord, ctx.current.term, ctx.timeout));

            transactions.put(coord, utx);
        }
        currents.put(Thread.currentThread(), utx);
    }

    /**
     * Binds the transaction of the given control to the calling thread.
     */
    public static void put(Control control) throws RemoteException {
        Trace.method();
        propagateTransaction(new PropagationContext(control));
    }

    /**
     * Ends the calling thread's binding to its transaction.
     */
    public static void remove() {
        Trace.method();
        currents.remove(Thread.currentThread());
    }

    public static void suspend() {
        Trace.method(); // suspend current transaction
        Thread thread = Thread.currentThread();
        Assert.isNotNull((UserTransaction)currents.get(thread));
        // If the thread was not bound, currents.remove returns null and Hashtable.put rejects the
        // null value with NullPointerException. A second suspend before resume overwrites the
        // first suspended transaction.
        suspended.put(thread, currents.remove(thread));
    }

    public static void resume() {
        Trace.method(); // resume suspended transaction
        Thread thread = Thread.currentThread();
        Assert.isNotNull((UserTransaction)suspended.get(thread));
        // Resume puts the parked transaction back over any binding made since suspend, and clears
        // the parked entry, so a second resume finds nothing.
        currents.put(thread, suspended.remove(thread));
    }

}
