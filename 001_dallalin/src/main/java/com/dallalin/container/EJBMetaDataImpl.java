/*
 * Serializable holder for a bean's metadata: its home, home and remote interface classes, primary
 * key class and session flag, set once in the constructor and returned as given.
 */
package com.dallalin.container;

import java.io.Serializable;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;

public class EJBMetaDataImpl implements EJBMetaData, Serializable {
   
   private EJBHome home;
   private Class homeClass;
   private Class remoteClass;
   private Class pkClass;
   private boolean isSession;

   public EJBMetaDataImpl(
         EJBHome home, 
         Class homeClass, 
         Class remoteClass,
         Class pkClass,
         boolean isSession
         ) {

      this.home = home;
      this.homeClass = homeClass;
      this.remoteClass = remoteClass;
      this.pkClass = pkClass;
      this.isSession = isSession;
   }
   
   public EJBHome getEJBHome() {      
      return home;
   }

   public Class getHomeInterfaceClass() {
      return homeClass;         
   }

   public Class getRemoteInterfaceClass() {        
      return remoteClass;
   }

   public Class getPrimaryKeyClass() {
      if (isSession) {
         // An unchecked exception, since the EJBMetaData method declares none; session homes pass
         // a null key class anyway.
         throw new RuntimeException(
               "Session Beans do not have primary keys"); 
      }
      return pkClass;
   }

   public boolean isSession() {        
      return isSession;
   }
   
}
