/*
 * Base remote object for session beans, holding the bean's context, its handle and the owning
 * home, all assigned by the home's createObject. It answers getEJBHome and getHandle from those
 * fields, compares identity through handles, and delete unregisters the object from the home's
 * handle table before handing it to the home.
 */
package com.dallalin.container;

import com.dallalin.util.Trace;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

public abstract class AbstractSessionRemote extends AbstractEJBObject 
   implements EJBObject {

   //- Instance Variables ---------------------------------------------------//

   public AbstractSessionContext beanctx;

   protected SessionHandle handle;
   
   protected AbstractSessionHome home;

   public AbstractSessionRemote()
      throws RemoteException {      
      super();
      Trace.method();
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
      // Always fails, in line with the session home's remove(Object).
      throw new RemoteException("Session Beans do not have primary keys");
   }

   public Handle getHandle()
      throws RemoteException { 
      Trace.method();
      return handle;
   }

   public boolean isIdentical(EJBObject obj)
      throws RemoteException { 
      Trace.method();
      // Returns false for any non-session object, null included. A client passes a stub, so
      // its handle tells.
      Handle h = obj == null ? null : obj.getHandle();
      if (!(h instanceof SessionHandle)) {
         return false;
      }
      SessionHandle h1 = (SessionHandle)h;
      SessionHandle h2 = (SessionHandle)this.getHandle();

      // SessionHandle.isEqual matches on both JNDI name and id.
      if (h1.isEqual(h2))
         return true;
      return false;
   }

   protected void delete(String reasonForRemoval) {         
      Trace.method(reasonForRemoval);
      // After this, remove(Handle) on the same handle gets RemoveException and id lookups return
      // null.
      home.handleToSession.remove(handle.getId());
      removed = true;
      this.reasonForRemoval = reasonForRemoval;
      home.delete(this);
   }
   
}
