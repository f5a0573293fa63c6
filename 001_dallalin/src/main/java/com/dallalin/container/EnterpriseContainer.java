package com.dallalin.container;

import com.dallalin.management.Container;
import com.dallalin.management.Home;
import com.dallalin.management.event.ContainerEvent;
import com.dallalin.management.event.ContainerListener;

import java.util.Hashtable;

import javax.swing.event.EventListenerList;

public class EnterpriseContainer implements Container {
   
   private EventListenerList listenerList = new EventListenerList();
   
   /**
    * Name to Home. Adding under an existing name replaces the old home and notifies listeners
    * again.
    */
   private Hashtable homes = new Hashtable();
   private String name;

   public EnterpriseContainer(String name) {
      this.name = name;
   }
   
   //-- Container interface methods --------------------------------------//
   
   /**
    *  Get the name of this container.
    *
    */
   public String getName() { return name; }
   
   /**
    *  Return a hashtable of all of the homes in this container.
    *
    */
   public Hashtable getHomes() { return homes; } 
   
   /**
    *  Look up a home by its name.
    *  
    */
   public Home getHome(String name) { return (Home)homes.get(name); }
   
   /**
    * Add a home to the container and notify container listeners.
    * 
    * @param name The name given to the home in the container, and used
    * for subsequent lookups via <code>getHome()</code>.
    * @param home The bean's home.
    */
   public void addHome(String name, Home home) {
      homes.put(name, home);
      // EventListenerList stores pairs [class, listener, class, listener, ...].
      Object[] listeners = listenerList.getListenerList();
      ContainerEvent ce = new ContainerEvent(home);
      // Walks backward two at a time, so the last-added listener is told first. With two listeners
      // the array has 4 entries and i is 2, then 0.
      for (int i = listeners.length-2; i>=0; i-=2) {
         // Class objects are compared by identity, so only ContainerListener entries are notified.
         if (listeners[i]==ContainerListener.class) {
            ((ContainerListener)listeners[i+1]).homeAdded(ce);
         }
      }
   }

   public void addContainerListener(ContainerListener cl) {
     listenerList.add(ContainerListener.class, cl);
   }

   public void removeContainerListener(ContainerListener cl) {
     listenerList.remove(ContainerListener.class, cl);
   }
}
