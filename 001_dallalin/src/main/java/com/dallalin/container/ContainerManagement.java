package com.dallalin.container;

import java.util.Enumeration;
import java.util.Vector;

public class ContainerManagement implements Runnable {
   
   /**
    * Guards init so that normal registration starts a single cleanup thread.
    */
   private static boolean inited;
   
   private static Vector homes = new Vector();
 
   /**
    *  Called by each session home to register with management.
    *
    */
   public static void addHome(AbstractEJBHome home) {
   
      init();
      homes.addElement(home);
   }
      
   /**
    *  Starts the cleanup thread the first time it is called.
    *
    */
   private static void init() {
      if (inited)
         return;
      // One background thread serves the cleanup of every registered home.
      new Thread(new ContainerManagement()).start();
      inited = true;
   }

   /**
    *  Every second, let each registered home clean up timed-out objects.
    *
    */
   public void run() {      
      // The loop never ends. An interrupt only cuts the current one-second sleep short.
      while (true) {
         Enumeration en = homes.elements();
         while (en.hasMoreElements()) {
            ((AbstractEJBHome)en.nextElement()).cleanup();
         }
         try {
            Thread.sleep(1000);
         }
         catch (InterruptedException ex) {
         }
         Thread.yield();
      }
   }
}
