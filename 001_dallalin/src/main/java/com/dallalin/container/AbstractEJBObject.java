/*
 * Base class for the container's remote bean objects, exported through RMI by the
 * UnicastRemoteObject constructor. It holds the removal flag and reason, a last-touched time and a
 * list of RemoteObjectListeners. Subclasses supply the EJBObject calls, getEJBHome and delete;
 * delete records removal in the flag and reason fields.
 */
package com.dallalin.container;

import com.dallalin.management.RemoteObject;
import com.dallalin.management.event.RemoteObjectListener;
import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.swing.event.EventListenerList;

public abstract class AbstractEJBObject extends UnicastRemoteObject
   implements EJBObject, RemoteObject {
   
   //- Instance Variables ---------------------------------------------------//

   protected boolean removed;
   /**
    * Filled in together with removed by a subclass's delete, as AbstractSessionRemote does.
    */
   protected String reasonForRemoval;
   /**
    * Milliseconds, compared with System.currentTimeMillis() by AbstractSessionHome.cleanup to
    * decide expiry.
    */
   protected long lastTouched;

   protected EventListenerList listenerList = new EventListenerList();
   
   /**
    * Package-private links to neighbouring objects, left for package code to set.
    */
   AbstractEJBObject next;
   AbstractEJBObject prev;

   //- Constructor ----------------------------------------------------------//

   public AbstractEJBObject()
      throws RemoteException {
      // Exporting the object here is what can throw RemoteException.
      super();
      Trace.method();
   }

   //- Home Calls (implemented in concrete class) ---------------------------//

   public abstract Object getPrimaryKey()
      throws RemoteException;

   public abstract Handle getHandle()
      throws RemoteException;

   public abstract boolean isIdentical(EJBObject obj)
      throws RemoteException;

   public abstract void remove()
      throws RemoteException, RemoveException;

   //- Protected Methods ----------------------------------------------------//

   protected abstract void delete(String reasonForRemoval);

   //- Management Calls -----------------------------------------------------//
   
   public void addRemoteObjectListener(RemoteObjectListener ale) {
     // EventListenerList keeps duplicates, so a listener added twice needs two removals.
     listenerList.add(
     RemoteObjectListener.class,
     ale);
   }

   public void removeRemoteObjectListener(RemoteObjectListener ale) {
     // Removing a listener that was never added leaves the list unchanged.
     listenerList.remove(
     RemoteObjectListener.class,
     ale);
   }


   public abstract EJBHome getEJBHome()
      throws RemoteException;
   
}
