/*
 * Serializable handle for an entity bean, made of its primary key and the JNDI name of its home.
 * getEJBObject resolves the home through naming and passes it with the key to
 * AbstractEntityHome.find, and isEqual matches both parts.
 */
package com.dallalin.container;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

public class EntityHandle implements Handle, Serializable {

   Object primaryKey;
   Name jndiName;

   public EJBObject getEJBObject() throws RemoteException {

      try {
         // System properties serve as the naming environment, so provider settings come from the
         // JVM's properties.
         Context ctx = new InitialContext(System.getProperties());
         // The lookup gives the home's stub, which has the home interface's finders.
         return AbstractEntityHome.find(ctx.lookup(jndiName), primaryKey);
      }
      catch (NamingException ex) {
         // The naming failure is kept as the cause.
         throw new RemoteException(
               "Unable to locate " + jndiName, ex);
      }
   }

   public EntityHandle(Object pk, Name jndiName) {
      this.primaryKey = pk;
      this.jndiName = jndiName;
   }

   protected boolean isEqual(EntityHandle b) {
      // A null primaryKey here throws NullPointerException.
      if (!primaryKey.equals(b.primaryKey)) {
         return false;
      }
      if (!jndiName.equals(b.jndiName)) {
         return false;
      }
      return true;
   }

}
