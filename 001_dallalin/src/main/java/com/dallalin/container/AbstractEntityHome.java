package com.dallalin.container;

import com.dallalin.management.RemoteObject;
import com.dallalin.management.event.AvailableBeanInstancesEvent;
import com.dallalin.management.event.HomeEvent;
import com.dallalin.management.event.HomeListener;
import com.dallalin.management.event.ObjectCacheEvent;
import com.dallalin.management.event.RemoteObjectEvent;
import com.dallalin.util.Trace;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Stack;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EntityBean;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.naming.Name;

import org.omg.CosTransactions.Control;

/**
 * Home of the entity objects of one bean. The generated home subclass creates and finds them;
 * this class keeps the pool of available bean instances, the cache of committed objects by
 * primary key, and the objects created or removed in each transaction until it ends. Listeners
 * are told of the pool, the cache and new objects.
 */
public abstract class AbstractEntityHome extends AbstractEJBHome
   implements EJBHome {

   //- Instance Variables ---------------------------------------------------//

   protected Class homeClass;
   protected Class remoteClass;
   protected Class pkClass;

   protected EJBMetaData metaData;

   /**
    * Bean instances with no identity, ready for create, finders or any object.
    */
   public Stack available = new Stack() {
      public Object push(Object bean) {
         super.push(bean);
         fireAvailable(size());
         return bean;
      }
      public synchronized Object pop() {
         Object bean = super.pop();
         fireAvailable(size());
         return bean;
      }
   };

   /**
    * Primary key to AbstractEntityRemote, for the objects every transaction can see. They are
    * also the home's EJBObjects.
    */
   public Hashtable objectCache = new Hashtable() {
      public synchronized Object put(Object pk, Object obj) {
         Object old = super.put(pk, obj);
         if (old != null)
            delete((AbstractEJBObject) old);
         add((AbstractEJBObject) obj);
         fireObjectCache(CACHED, pk);
         return old;
      }
      public synchronized Object remove(Object pk) {
         Object old = super.remove(pk);
         if (old != null)
            delete((AbstractEJBObject) old);
         fireObjectCache(REMOVED, pk);
         return old;
      }
      public synchronized Object get(Object pk) {
         fireObjectCache(GET, pk);
         return super.get(pk);
      }
   };

   /**
    * Control to a Hashtable of the objects created (or removed) in that transaction, by primary
    * key. The synchronization registered with the transaction drops the entry when it ends.
    */
   public Hashtable txCreatedObjects = new Hashtable();
   public Hashtable txRemovedObjects = new Hashtable();

   /**
    * Bean instances back in READY state after a commit, keyed by themselves.
    */
   public Hashtable couldPassify = new Hashtable();

   //- Constructors ---------------------------------------------------------//

   public AbstractEntityHome(
         Class homeClass, Class remoteClass,
         Class beanClass, Class pkClass, Class ctxClass, int count,
         Name jndiName
         )
      throws RemoteException {

      super(beanClass, ctxClass, count, jndiName);

      this.homeClass = homeClass;
      this.remoteClass = remoteClass;
      this.pkClass = pkClass;

      // the bean's home and remote interfaces, which the generated classes implement
      metaData = new EJBMetaDataImpl(this, homeClass.getInterfaces()[0],
            remoteClass.getInterfaces()[0], pkClass, false);
   }

   //- Home Overrides -------------------------------------------------------//

   public EJBMetaData getEJBMetaData() {
      return metaData;
   }

   /**
    * Removes the object with this primary key, found as the home's findByPrimaryKey finds it.
    */
   public void remove(Object pk)
      throws RemoteException, RemoveException {
      Trace.method();
      find(this, pk).remove();
   }

   public void remove(Handle h)
      throws RemoteException, RemoveException {
      EntityHandle handle;
      try {
         handle = (EntityHandle)h;
      }
      catch (ClassCastException ex) {
         throw new RemoteException("Handle must be an entity handle");
      }
      remove(handle.primaryKey);
   }

   /**
    * Calls findByPrimaryKey of the home's interface on a home or its stub.
    */
   static javax.ejb.EJBObject find(Object home, Object pk)
      throws RemoteException {
      try {
         return (javax.ejb.EJBObject) home.getClass().getMethod(
               "findByPrimaryKey", new Class[] {pk.getClass()}).invoke(home, new Object[] {pk});
      }
      catch (InvocationTargetException ex) {
         if (ex.getTargetException() instanceof RemoteException)
            throw (RemoteException) ex.getTargetException();
         throw new RemoteException("findByPrimaryKey failed", ex.getTargetException());
      }
      catch (Exception ex) {
         throw new RemoteException("no findByPrimaryKey for " + pk, ex);
      }
   }

   //- Support for the generated home ---------------------------------------//

   /**
    * Returns an available bean instance, or a new one given its context, as the container puts
    * new instances in the pool.
    */
   protected EntityBean getBean()
      throws RemoteException {
      Trace.method();
      if (!available.isEmpty())
         return (EntityBean) available.pop();
      EntityBean bean;
      try {
         bean = (EntityBean) beanClass.newInstance();
      }
      catch (InstantiationException ex) {
         throw new RemoteException("Cannot instantiate bean from class " + beanClass);
      }
      catch (IllegalAccessException ex) {
         throw new RemoteException("Illegal access instantiating bean from class " + beanClass);
      }
      AbstractEntityContext ctx = contextOf(bean);
      ctx.setEntityBean(bean);
      ctx.setEJBHome(this);
      bean.setEntityContext(ctx);
      return bean;
   }

   /**
    * The context the generated bean class holds in its field ctx.
    */
   AbstractEntityContext contextOf(EntityBean bean)
      throws RemoteException {
      try {
         return (AbstractEntityContext) bean.getClass().getField("ctx").get(bean);
      }
      catch (Exception ex) {
         throw new RemoteException("no context in bean " + bean.getClass(), ex);
      }
   }

   /**
    * An object created outside a transaction is seen by all at once.
    */
   protected void cache(AbstractEntityRemote obj, Object pk) {
      objectCache.put(pk, obj);
   }

   /**
    * An object created in a transaction is seen only there until the transaction commits.
    */
   protected void txProposeObject(Control tx, Object pk, AbstractEntityRemote obj)
      throws RemoteException {
      Hashtable ht = (Hashtable) txCreatedObjects.get(tx);
      if (ht == null) {
         ht = new Hashtable();
         register(tx, new CreatedObjectsSynchronization(this, tx, ht));
         txCreatedObjects.put(tx, ht);
      }
      ht.put(pk, obj);
   }

   /**
    * An object removed in a transaction stays cached until the transaction commits.
    */
   void txRemoveObject(Control tx, Object pk, AbstractEntityRemote obj)
      throws RemoteException {
      Hashtable ht = (Hashtable) txRemovedObjects.get(tx);
      if (ht == null) {
         ht = new Hashtable();
         register(tx, new RemovedObjectsSynchronization(this, tx, ht));
         txRemovedObjects.put(tx, ht);
      }
      ht.put(pk, obj);
   }

   static void register(Control tx, org.omg.CosTransactions.Synchronization sync)
      throws RemoteException {
      try {
         tx.get_coordinator().register_synchronization(sync);
      }
      catch (Exception ex) {
         throw new RemoteException("failed to register synchronization", ex);
      }
   }

   // Entity objects stay until removed, so there is nothing to time out.
   protected void cleanup() {
   }

   //- Events ---------------------------------------------------------------//

   private static final int CACHED = 0;
   private static final int REMOVED = 1;
   private static final int GET = 2;

   private HomeListener[] homeListeners() {
      return listenerList.getListeners(HomeListener.class);
   }

   protected void fireNewRemoteObject(RemoteObject obj) {
      HomeListener[] l = homeListeners();
      for (int i = 0; i < l.length; i++)
         l[i].newRemoteObject(new RemoteObjectEvent(this, obj));
   }

   /**
    * Tells of the number of instances left in the pool, and that it is empty when none are.
    */
   private void fireAvailable(int size) {
      HomeListener[] l = homeListeners();
      for (int i = 0; i < l.length; i++) {
         l[i].availableBeanInstances(new AvailableBeanInstancesEvent(this, size));
         if (size == 0)
            l[i].availablePoolEmpty(new HomeEvent(this));
      }
   }

   private void fireObjectCache(int what, Object pk) {
      HomeListener[] l = homeListeners();
      for (int i = 0; i < l.length; i++) {
         ObjectCacheEvent e = new ObjectCacheEvent(this, pk);
         switch (what) {
            case CACHED: l[i].objectCacheObjectCached(e); break;
            case REMOVED: l[i].objectCacheObjectRemoved(e); break;
            case GET: l[i].objectCacheObjectGet(e); break;
         }
      }
   }
}
