package com.dallalin.container;

import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.Status;
import org.omg.CosTransactions.Synchronization;

/**
 *  State object used in synchronization to store entity beans created in a
 *  transaction and to publish them to the cache upon commit.
 *
 */
public class CreatedObjectsSynchronization extends ObjectImpl
    implements Synchronization {

    /**
     * Per-transaction Synchronization that holds the entities created in that transaction until it
     * ends.
     */
    private AbstractEntityHome home;
    private Control txctrl;

    /**
     * Keys become objectCache keys on commit. Values are AbstractEntityRemote.
     */
    public Hashtable ht;  // AbstractEntityRemote objects created in tx

    /**
     * Constructor
     *
     */
    public CreatedObjectsSynchronization(
            AbstractEntityHome home,
            Control txctrl,
            Hashtable ht) {
        Trace.method();
        this.home = home;
        this.txctrl = txctrl;
        this.ht = ht;
    }

    /**
     *  Before completing transaction, store all affected beans.
     *
     */
    public void before_completion() {
        Trace.method();

        Enumeration en = ht.elements();
        while (en.hasMoreElements()) {
            AbstractEntityRemote obj = (AbstractEntityRemote) en.nextElement();
            try {
               // A failed store rolls the transaction back. The remaining objects are still
               // stored.
               obj.__store(txctrl);
            }
            catch (RemoteException ex) {
                Trace.trace("ejbStore() on bean failed due to exception: " +
                        ex.toString());
                try { txctrl.get_coordinator().rollback_only(); } catch (Exception e) { }
            }
        }
    }

    /**
     * After transaction completes, add created objects to the cache on commit.
     *
     * @param status indicates whether transaction committed or rolled back
     */
    public void after_completion(Status status) {
        
        Trace.method();

        // Remove synch from the store
        home.txCreatedObjects.remove(txctrl);

        // The home's entry for this transaction is removed above for every status. Only committed
        // and rolled back get further handling.
        switch (status.value()) {

            case Status._StatusRolledBack:
                Trace.trace("rolling back new objects");
                break;

            // The objects become visible to other transactions only here. After a rollback they
            // never reach the cache.
            case Status._StatusCommitted:
                Trace.trace("committing new objects");
                // Now we can officially add these objects to the cache for 
                // other transactions to see as well.
                Enumeration en = ht.keys();
                while (en.hasMoreElements()) {
                    Object k = en.nextElement();
                    Trace.trace("key is " + k.getClass().getName());
                    Trace.trace("ht.get(key) is " + ht.get(k).getClass().getName());
                    AbstractEntityRemote obj = (AbstractEntityRemote) ht.get(k);
                    // Uses the same key as in ht, so a later lookup by that key finds the object.
                    home.objectCache.put(k, obj);
                    Trace.trace("obj.txBeans.get(tx) bean instance for object is " 
                                + obj.txInstances.get(txctrl));
                }
                break;
        }

    }

    public String[] _ids() {
        // Declares no repository ids.
        return null;
    }
}
