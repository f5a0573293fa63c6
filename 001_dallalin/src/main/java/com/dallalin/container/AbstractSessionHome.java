/*
 * Base home for session beans: it creates bean and context instances by reflection, maps handle
 * ids to session objects and drops sessions that time out. The constructor hands the bean,
 * context, count and JNDI data to AbstractEJBHome, builds session metadata and registers with
 * ContainerManagement, whose thread calls cleanup about once a second. Subclasses fill
 * handleToSession in createObject; remove(Handle) and __getSessionFromHandleId read it, and
 * AbstractSessionRemote.delete removes entries.
 */
package com.dallalin.container;

import com.dallalin.util.Trace;
import com.dallalin.util.collections.Iterator;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.naming.Name;

public abstract class AbstractSessionHome extends AbstractEJBHome 
   implements EJBHome {

   //- Instance Variables ---------------------------------------------------//

   protected Class homeClass;
   protected Class remoteClass;

   /**
    * Milliseconds; the constructor's timeout argument is in seconds, so 30 becomes 30000.
    */
   protected long timeout;

   /**
    * Static, so one counter is shared by every session home; subclasses bump it once per created
    * object. It starts at the current time times 100, and handleSeqBase keeps that starting value.
    */
   protected static long handleSeq = System.currentTimeMillis() * 100;
   protected static long handleSeqBase = handleSeq;

   /**
    * Keys are the Long ids from SessionHandle.getId(); values are AbstractSessionRemote objects.
    */
   protected Hashtable handleToSession = new Hashtable();

   protected EJBMetaData metaData;

   //- Constructors ---------------------------------------------------------//

   public AbstractSessionHome(
         Class homeClass, Class remoteClass,
         Class beanClass, Class ctxClass, int count,
         Name jndiName, int timeout
         )
      throws RemoteException {
         

      // The superclass constructor must run first; it sets beanClass, ctxClass and jndiName used
      // below.
      super(beanClass, ctxClass, count, jndiName);

      this.homeClass = homeClass;
      this.remoteClass = remoteClass;
      this.timeout = 1000 * timeout;

      // Session metadata has no primary key class, so getPrimaryKeyClass on it throws. The
      // generated classes implement the bean's home and remote interfaces.
      metaData = new EJBMetaDataImpl(this, homeClass.getInterfaces()[0],
            remoteClass.getInterfaces()[0], null, true);

     // Enroll me with container management for cleanup
      ContainerManagement.addHome(this);

   }

   //- Home Overrides -------------------------------------------------------//

   public EJBMetaData getEJBMetaData() {
      return metaData;
   }

   // Instantiate a new session bean
   public SessionBean newInstance()
         throws RemoteException {
      Trace.method();
      try {
         // The bean class needs an accessible no-argument constructor; either reflection failure
         // is reported as a RemoteException naming the class.
         return (SessionBean) beanClass.newInstance();
      }
      catch (InstantiationException ex) {
         throw new RemoteException("Cannot instantiate bean from class " + beanClass);
      }
      catch (IllegalAccessException ex) {
         throw new RemoteException("Illegal access instantiating bean from class " + beanClass);
      }
   }

   // Instantiate a new session context
   public AbstractSessionContext newContext(SessionBean b)
         throws RemoteException {
      Trace.method();
      AbstractSessionContext ctx;
      try {
         // ctxClass must produce an AbstractSessionContext subclass, or the cast throws
         // ClassCastException.
         ctx = (AbstractSessionContext) ctxClass.newInstance();
      }
      catch (InstantiationException ex) {
         throw new RemoteException("Cannot instantiate context from class " + ctxClass);
      }
      catch (IllegalAccessException ex) {
         throw new RemoteException("Illegal access instantiating context from class " + ctxClass);
      }
      // Wire the context to this home and the given bean, starting with no transaction.
      ctx.home = this;
      ctx.tx = null;
      ctx.bean = b;
      return ctx;
   }

   //- Home Calls -----------------------------------------------------------//

   public void remove(Object pk)
      throws RemoveException, RemoteException {
      // Always fails, whatever key is passed.
      throw new RemoteException("Session Beans do not have primary keys");
   }
   
   public void remove(Handle h)
      throws RemoveException, RemoteException {
   
      SessionHandle ihandle;
      try {
         // A handle from another bean kind is reported as a RemoteException rather than a
         // ClassCastException.
         ihandle = (SessionHandle)h;
      }
      catch (ClassCastException ex) {
         throw new RemoteException("Handle must be a session handle");
      }
      Long handleId = ihandle.getId();
      AbstractSessionRemote obj =
            (AbstractSessionRemote) handleToSession.get(handleId);
      // An id never issued, or one already removed by delete, ends here.
      if (obj == null) {
         throw new RemoveException("No object known for this handle");
      }
      obj.remove();
   }

   //- Support for Handles --------------------------------------------------//

   protected EJBObject __getSessionFromHandleId(Long handleId)
   throws RemoteException
   {
      // Returns null when no session has this id.
      return (EJBObject)handleToSession.get(handleId);
   }

   protected Handle getHandle(AbstractEJBObject obj)
      throws RemoteException {
      try {
         // Returns the handle set in createObject; a non-session object becomes an
         // IllegalArgumentException.
         return  ((AbstractSessionRemote) obj).handle;
      }
      catch (ClassCastException ex) {
         throw new IllegalArgumentException("EJBObject must be a session object");
      }
   }

   // Removes timed-out sessions from the front of the list, stopping at the
   // first one still alive.
   protected void cleanup() {
      // Time is read once, so every entry in this pass is judged against the same instant.
      long now = System.currentTimeMillis();
      synchronized (lockObjects) {
         Iterator iter = iterator();
         while (iter.hasNext()) {
            AbstractSessionRemote obj = (AbstractSessionRemote) iter.next();
            // With timeout 30000 and lastTouched 10000, the session is removed once now reaches
            // 40001.
            if (now > obj.lastTouched + timeout) {
               iter.remove();
            }
            else {
               break;
            }
         }
      }
   }
}
