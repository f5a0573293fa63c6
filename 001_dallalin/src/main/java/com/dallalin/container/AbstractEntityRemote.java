package com.dallalin.container;

import com.dallalin.jts.Current;
import com.dallalin.management.event.ReadyBeanInstancesEvent;
import com.dallalin.management.event.RemoteObjectListener;
import com.dallalin.management.event.TxBeanInstancesEvent;
import com.dallalin.util.Trace;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Stack;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.EntityBean;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

import org.omg.CosTransactions.Control;

/**
 * Remote object for one entity, named by its primary key. A bean instance serves it in each
 * transaction (txInstances) and outside any (readyInstances); the generated subclass takes them
 * for its business methods.
 */
public abstract class AbstractEntityRemote extends AbstractEJBObject
   implements EJBObject {

   //- Instance Variables ---------------------------------------------------//

   protected AbstractEntityHome home;
   public Object primaryKey;
   protected EntityHandle handle;

   /**
    * Control to the bean instance that serves this object in that transaction.
    */
   public Hashtable txInstances = new Hashtable() {
      public synchronized Object put(Object tx, Object bean) {
         Object old = super.put(tx, bean);
         fireTxBeanInstances(ADDED, tx);
         return old;
      }
      public synchronized Object remove(Object tx) {
         Object old = super.remove(tx);
         fireTxBeanInstances(REMOVED, tx);
         return old;
      }
      public synchronized Object get(Object tx) {
         fireTxBeanInstances(GET, tx);
         return super.get(tx);
      }
   };

   /**
    * Bean instances activated and loaded for this object, for calls outside a transaction.
    */
   public Stack readyInstances = new Stack() {
      public Object push(Object bean) {
         super.push(bean);
         fireReadyBeanInstances(size());
         return bean;
      }
      public synchronized Object pop() {
         Object bean = super.pop();
         fireReadyBeanInstances(size());
         return bean;
      }
   };

   public AbstractEntityRemote(AbstractEntityHome home, Object primaryKey)
      throws RemoteException {
      super();
      Trace.method();
      this.home = home;
      this.primaryKey = primaryKey;
      handle = new EntityHandle(primaryKey, home.getName());
   }

   // Overrides of EJBObject ------------------------------------------------//

   public EJBHome getEJBHome()
      throws RemoteException {
      Trace.method();
      return home;
   }

   public Object getPrimaryKey()
      throws RemoteException {
      Trace.method();
      return primaryKey;
   }

   public Handle getHandle()
      throws RemoteException {
      Trace.method();
      return handle;
   }

   public boolean isIdentical(EJBObject obj)
      throws RemoteException {
      Trace.method();
      if (obj == null)
         return false;
      Handle h = obj.getHandle();
      // Identical when both handles have the same JNDI name and primary key.
      return h instanceof EntityHandle && handle.isEqual((EntityHandle) h);
   }

   /**
    * Removes the entity with a bean instance of this object: the one serving the caller's
    * transaction, else a ready one, else one from the pool given this identity. In a transaction
    * the object goes when it commits; outside one at once.
    */
   public void remove()
      throws RemoteException, RemoveException {
      Trace.method();
      Control tx = Current.get_control();
      // a bean taken from the transaction goes back to the pool through its synchronization
      EntityBean bean = tx == null ? null : (EntityBean) txInstances.remove(tx);
      boolean own = bean == null;
      if (own && !readyInstances.isEmpty())
         bean = (EntityBean) readyInstances.pop();
      else if (own) {
         bean = home.getBean();
         AbstractEntityContext ctx = home.contextOf(bean);
         ctx.setPrimaryKey(primaryKey);
         ctx.ejbObject = this;
         bean.ejbActivate();
      }
      invoke(bean, "__ejbRemove");
      if (tx == null)
         delete("Removed by client");
      else
         home.txRemoveObject(tx, primaryKey, this);
      if (own)
         home.available.push(bean);
   }

   //- Container Calls ------------------------------------------------------//

   /**
    * Stores the bean instance that serves this object in the transaction, before it completes.
    */
   public void __store(Control txctrl)
      throws RemoteException {
      Trace.method();
      EntityBean bean = (EntityBean) txInstances.get(txctrl);
      try {
         if (bean != null)
            invoke(bean, "__ejbStore");
      }
      catch (RemoveException ex) {
         // only ejbRemove throws it
      }
   }

   /**
    * The bean class generated for container-managed persistence adds __ejbStore and __ejbRemove,
    * which do the bean's ejbStore and ejbRemove and the SQL; any other bean has only those.
    */
   private void invoke(EntityBean bean, String method)
      throws RemoteException, RemoveException {
      try {
         bean.getClass().getMethod(method).invoke(bean);
      }
      catch (NoSuchMethodException ex) {
         if (method.equals("__ejbStore"))
            bean.ejbStore();
         else
            bean.ejbRemove();
      }
      catch (InvocationTargetException ex) {
         Throwable t = ex.getTargetException();
         if (t instanceof RemoteException) throw (RemoteException) t;
         if (t instanceof RemoveException) throw (RemoveException) t;
         if (t instanceof RuntimeException) throw (RuntimeException) t;
         throw new RemoteException(method + " failed", t);
      }
      catch (IllegalAccessException ex) {
         throw new RemoteException(method + " failed", ex);
      }
   }

   /**
    * Serves the object, outside a transaction, with this bean instance.
    */
   public void map(EntityBean bean) {
      Trace.method();
      readyInstances.push(bean);
   }

   /**
    * Serves the object in the transaction with this bean instance, until the transaction ends.
    */
   public void map(EntityBean bean, Control tx)
      throws RemoteException {
      Trace.method();
      txInstances.put(tx, bean);
      AbstractEntityHome.register(tx, new EntitySynchronization(this, tx, bean, home));
   }

   protected void delete(String reasonForRemoval) {
      Trace.method(reasonForRemoval);
      removed = true;
      this.reasonForRemoval = reasonForRemoval;
      home.objectCache.remove(primaryKey);
   }

   //- Events ---------------------------------------------------------------//

   private static final int ADDED = 0;
   private static final int REMOVED = 1;
   private static final int GET = 2;

   private RemoteObjectListener[] remoteObjectListeners() {
      return listenerList.getListeners(RemoteObjectListener.class);
   }

   private void fireReadyBeanInstances(int ready) {
      RemoteObjectListener[] l = remoteObjectListeners();
      for (int i = 0; i < l.length; i++)
         l[i].readyBeanInstances(new ReadyBeanInstancesEvent(this, ready));
   }

   private void fireTxBeanInstances(int what, Object tx) {
      RemoteObjectListener[] l = remoteObjectListeners();
      for (int i = 0; i < l.length; i++) {
         TxBeanInstancesEvent e = new TxBeanInstancesEvent(this, tx);
         switch (what) {
            case ADDED: l[i].txBeanInstancesAdded(e); break;
            case REMOVED: l[i].txBeanInstancesRemoved(e); break;
            case GET: l[i].txBeanInstancesGet(e); break;
         }
      }
   }
}
