package com.dallalin.container;

import com.dallalin.util.Trace;

import java.util.Enumeration;
import java.util.Hashtable;

import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.Status;
import org.omg.CosTransactions.Synchronization;

/**
 * Per-transaction Synchronization for entities removed in that transaction. It takes effect only
 * on commit.
 */
public class RemovedObjectsSynchronization extends ObjectImpl 
      implements Synchronization {

   private AbstractEntityHome home;
   private Control txctrl;

   /**
    * Values are AbstractEntityRemote.
    */
   public Hashtable ht; // AbstractEntityRemote objects removed in tx

   /**
    * Constructor
    */
   public RemovedObjectsSynchronization(
         AbstractEntityHome home,
         Control txctrl, 
         Hashtable ht) {
      Trace.method();
      this.home = home;
      this.txctrl = txctrl;
      this.ht = ht;
   }

   /**
    * Nothing to do before completion.
    */
   public void before_completion() {
   
      Trace.method();
      
      // No need to store objects since they are about to be
      // removed from the system.      
   }
   
   /** 
    * After a transaction ends.  If it was committed, remove objects from 
    * the cache.  However, if it was rolled back, then we leave them alone
    * since the transaction didn't take effect.
    *
    * @param status indicates whether transaction committed or rolled back 
    */
   public void after_completion(Status status) {
   
      Trace.method();
      
      // Remove synch from the store
      home.txRemovedObjects.remove(txctrl);
   
      // The home's entry for this transaction is removed above for every status, before the status
      // is checked.
      switch (status.value()) {

         case Status._StatusCommitted:
            Trace.trace("Committing - removing old objects");

            Enumeration en = ht.keys();
            while (en.hasMoreElements()) {
               Object k = en.nextElement();
               AbstractEntityRemote obj = (AbstractEntityRemote)ht.get(k);
               // An object is marked removed only on commit. After a rollback it stays cached and
               // usable.
               obj.removed = true;
               // Evicted by the object's own primaryKey, not by its key in ht.
               home.objectCache.remove(obj.primaryKey);
            }
            break;   

         case Status._StatusRolledBack:
            Trace.trace("Rolling back new objects");
            // Nothing to do
            break;
      }

   }

   public String[] _ids() {
      return null;
   }
}
