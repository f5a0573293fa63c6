/*
 * Creates stateful session objects: it instantiates the remote class, adds it to the home, builds
 * a fresh bean with its context and links the two both ways. It then draws a random id not already
 * in handleToSession, builds the handle pointing back to the object and registers it.
 */
package com.dallalin.container;

import java.rmi.RemoteException;
import java.security.SecureRandom;

import javax.naming.Name;

public abstract class AbstractStatefulSessionHome extends AbstractSessionHome {

   /**
    * One generator shared by every stateful home, since it is static.
    */
   private static final SecureRandom handleIds = new SecureRandom();
   
   public AbstractStatefulSessionHome(
         Class homeClass, Class remoteClass,
         Class beanClass, Class ctxClass, int count,
         Name jndiName, int timeout
         )
         throws RemoteException {

      super(homeClass, remoteClass, beanClass, ctxClass, count, 
            jndiName, timeout);
   }
    
   public AbstractSessionRemote createObject()
      throws RemoteException {       
      AbstractSessionRemote obj;
      try {
         obj = (AbstractSessionRemote) remoteClass.newInstance();
         obj.home = this;
         add(obj);
         // Each stateful object gets its own bean instance and context, unlike the stateless home.
         AbstractSessionContext ctx = newContext(newInstance());
         ctx.ejbObject = obj;
         obj.beanctx = ctx;
         ++handleSeq;
         Long id;
         // Draws again until the id is unused, so two live sessions never share an id.
         do {
            id = new Long(handleIds.nextLong());
         } while (handleToSession.containsKey(id));
         obj.handle = new SessionHandle(id, jndiName);
         obj.handle.ejbObject = obj;
         // Only after this can remove(Handle) and id lookups reach the object.
         handleToSession.put(id, obj);
      }
      catch (IllegalAccessException ex) {
         throw new RemoteException(ex.toString());
      }
      catch (InstantiationException ex) {
         throw new RemoteException(ex.toString());
      }
      return obj;
   }

}
