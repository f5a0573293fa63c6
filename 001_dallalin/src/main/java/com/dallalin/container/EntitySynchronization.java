package com.dallalin.container;

import com.dallalin.util.Trace;

import java.rmi.RemoteException;

import javax.ejb.EntityBean;

import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.Status;
import org.omg.CosTransactions.Synchronization;

/**
 * One per entity object and transaction. It stores the bean before the transaction completes and
 * returns the instance afterwards.
 */
public class EntitySynchronization extends ObjectImpl 
      implements Synchronization {

   private AbstractEntityRemote obj;
   private Control txctrl;
   private EntityBean bean;
   private AbstractEntityHome home;
   
   /**
    * Constructor
    */
   public EntitySynchronization(
         AbstractEntityRemote obj,
         Control txctrl,
         EntityBean bean, 
         AbstractEntityHome home) { 
      Trace.method();
      this.obj = obj;
      this.txctrl = txctrl;
      this.bean = bean;
      this.home = home;
   }
   
   /**
    * Before the transaction completes, store the object.
    */
   public void before_completion() {
      
      Trace.method();
   
      try {
         // A failed store rolls the transaction back.
         obj.__store(txctrl);
      } 
      catch (RemoteException ex) {
         Trace.trace("ejbStore() on bean failed due to exception: " + 
               ex.toString());
         try { txctrl.get_coordinator().rollback_only(); } catch (Exception e) { }
      }
   }
   
   /** 
    * After a transaction ends, reclaim bean instance. 
    * 
    * @param status indicates whether transaction committed or rolled back 
    */
   public void after_completion(Status status) {
   
      Trace.method();

      // For any other status the bean stays registered under this transaction.
      switch (status.value()) {

         // On rollback the instance returns to the home's shared pool, not to this object, so it
         // carries no state that was not committed.
         case Status._StatusRolledBack:
            // remove the tx bean so the next tx can get one of its own
            obj.txInstances.remove(txctrl);
            // Put the bean back into the pool
            home.available.push(bean);
            break;

         case Status._StatusCommitted:
            // remove transactional bean instance and move it back to the
            // ready queue so it is available for the next tx.
            obj.txInstances.remove(txctrl);
            // On commit the instance stays with this object as a ready instance.
            obj.readyInstances.push(bean);
            // Used as a set, with key and value both the bean. It marks the bean as a passivation
            // candidate.
            home.couldPassify.put(bean, bean);
            break;   
      }
   }

   /**
    * Declares no repository ids.
    */
   public String[] _ids() {
      return null;
   }
}
