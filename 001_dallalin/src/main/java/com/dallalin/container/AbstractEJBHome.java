/*
 * Tracks two doubly linked LRU lists for one EJB home: the EJB objects it holds and the contexts
 * in the READY state, each with its own count and lock object. add appends at the MRU end, delete
 * unlinks from anywhere, touch moves an object to the MRU end, and removeLRUContext takes the
 * oldest ready context. Listeners receive a HomeEvent after an object is added, and after an
 * object or context is unlinked from a list that held more than one. Subclasses supply removal,
 * metadata and cleanup.
 */
package com.dallalin.container;

import com.dallalin.management.Home;
import com.dallalin.management.event.HomeEvent;
import com.dallalin.management.event.HomeListener;
import com.dallalin.util.Trace;
import com.dallalin.util.collections.Iterator;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.naming.Name;
import javax.swing.event.EventListenerList;

/**
 * Common code for all EJBHomes.
 *
 * <p>Keeps LRU lists of EJBObjects and READY contexts and notifies
 * home listeners of changes.
 *
 */
public abstract class AbstractEJBHome extends UnicastRemoteObject implements EJBHome, Home {

  protected Class beanClass;
  protected Class ctxClass;
  protected Name jndiName;
  protected java.util.Properties environment = new Properties();

  // Maximum number of instances of the remote object.
  protected int maxInstances;
  // Optimal number of instances to aim for.
  protected int optInstances;

  // If lruReady is null then the list is empty.
  protected AbstractEJBContext lruReady;
  protected AbstractEJBContext mruReady;
  protected int numReady;
  protected Boolean lockReady = new Boolean(true);

  /**
   * Same layout as the READY list, guarded by lockObjects: lruObject is the oldest, and next leads
   * toward mruObject.
   */
  private AbstractEJBObject lruObject;
  private AbstractEJBObject mruObject;
  protected int numObjects;
  protected Boolean lockObjects = new Boolean(true);

  /**
   * Enumerates objects from oldest to newest by following the live next links; no copy of the list
   * is made.
   */
  public Enumeration getEJBObjects() {
    return new Enumeration() {
      AbstractEJBObject it = lruObject;
      public boolean hasMoreElements() {
        if (it == null) return false;
        else return true;
      }
      public Object nextElement() {
        AbstractEJBObject tmp = it;
        it = it.next;
        return tmp;
      }
    };
  }

  public Enumeration getReadyInstances() {
    return new Enumeration() {
      AbstractEJBContext it = lruReady;
      public boolean hasMoreElements() {
        if (it == null) return false;
        else return true;
      }
      public Object nextElement() {
        AbstractEJBContext tmp = it;
        it = it.next;
        return tmp;
      }
    };
  }

  public int getNumEJBObjects() {
    return numObjects;
  }

  public int getNumReadyInstances() {
    return numReady;
  }

  public Name getName() { return jndiName; }

  // Event handling ********************************************************

  protected EventListenerList listenerList = new EventListenerList();

  private void fireHomeChanged() {
    Trace.method();

    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();

    // Process the listeners last to first, notifying
    // those that are interested in this event
    HomeEvent beanEvent = new HomeEvent(this);
    // EventListenerList stores alternating class and listener entries, so the loop starts at the
    // last pair (length-2), steps back by two and calls only HomeListener entries.
    for (int i = listeners.length-2; i >= 0; i-=2) {
      if (listeners[i] == HomeListener.class) {
        ((HomeListener)listeners[i+1]).homeChanged(beanEvent);
      }
    }
  }

  public void addHomeListener(HomeListener listener) {
    listenerList.add(HomeListener.class, listener);
  }

  public void removeHomeListener(HomeListener listener) {
    listenerList.remove(HomeListener.class, listener);
  }

  // *******************************************************************

  public AbstractEJBHome(Class beanClass, Class ctxClass, int maxInstances, Name jndiName) throws RemoteException {
    Trace.method();
    this.beanClass = beanClass;
    this.ctxClass = ctxClass;
    this.maxInstances = maxInstances;
    // Aims for three quarters of the maximum, rounded down by the cast: maxInstances 10 gives 7.5,
    // so optInstances is 7.
    this.optInstances = (int) (maxInstances * 0.75);
    this.jndiName = jndiName;
  }

  public abstract void remove(Handle handle) throws RemoteException, RemoveException;

  public abstract void remove(Object primaryKey) throws RemoteException, RemoveException;

  public abstract EJBMetaData getEJBMetaData() throws RemoteException;

  // =====================================================================

  // add involves only adding an active EJBObject

  public void add(AbstractEJBObject object) {
    Trace.method();
    synchronized (lockObjects) {
      // The timestamp is set on every add, including the re-add done by touch.
      object.lastTouched = System.currentTimeMillis();
      // Drop stale links left over from an earlier delete.
      object.prev = null;
      object.next = null;
      // An empty list takes the object as its oldest end; otherwise the object is linked after the
      // current newest.
      if (lruObject == null)
        lruObject = object;
      if (mruObject != null) {
        mruObject.next = object;
        object.prev = mruObject;
      }
      mruObject = object;
      numObjects++;
      fireHomeChanged();
    }
    Trace.trace("After add: numObjects=" + numObjects);
  }

  public void delete(AbstractEJBObject object) {
    Trace.method();
    synchronized (lockObjects) {
      // Deleting from an empty list throws NoSuchElementException.
      if (numObjects == 0) {
        Trace.trace("BUG");
        throw new NoSuchElementException("No EJBObjects left to delete");
      }
      else if (numObjects == 1) {
        // With one object left, both ends are cleared and the count is decremented here; the
        // method returns early, so listeners are not notified.
        mruObject = null; lruObject = null;
        numObjects--;
        return;
      }
      else {
        // A null prev means the object is the LRU end, so its successor becomes the new end; a
        // null next means it is the MRU end. The object's own links are left as they are until the
        // next add resets them.
        if (object.prev == null) {
          lruObject = object.next;
          lruObject.prev = null;
        }
        else object.prev.next = object.next;
        if (object.next == null) {
          mruObject = object.prev;
          mruObject.next = null;
        }
        else object.next.prev = object.prev;
      }
      numObjects--;
      fireHomeChanged();
    }
    Trace.trace("After delete: numObjects=" + numObjects);
  }

  public void touch(AbstractEJBObject object) {
    Trace.method();
    synchronized (lockObjects) {
      // Moving to the MRU end is a delete followed by an add. Both take lockObjects again, which
      // works because Java monitors are reentrant, and holding the lock here keeps other threads
      // from seeing the object unlinked.
      delete(object);
      add(object);
    }
  }

  protected Iterator iterator() {
    return new EJBObjectIterator();
  }

  class EJBObjectIterator implements com.dallalin.util.collections.Iterator {

    /**
     * Iteration starts at the oldest object present when the iterator is created.
     */
    private AbstractEJBObject it = lruObject;
    private AbstractEJBObject last;

    public boolean hasNext() {
      if (it == null) return false;
      else return true;
    }

    public Object next() {
      if (it == null) throw new NoSuchElementException();
      last = it;
      it = it.next;
      return last;
    }

    public void remove() {
      if (last == null) throw new IllegalStateException();
      // it already points past last, so iteration continues from the following object; the removal
      // itself is handed to the object's delete with a timeout reason.
      last.delete("Session timed out");
    }
  }

  // =====================================================================

  /**
   * Adds a context to the MRU end of the READY list.
   */
  public void add(AbstractEJBContext ctx) throws RemoteException {
    Trace.method();
    synchronized (lockReady) {
      // Drop stale links left over from an earlier delete.
      ctx.prev = null;
      ctx.next = null;
      if (lruReady == null)
        lruReady = ctx;
      if (mruReady != null) {
        mruReady.next = ctx;
        ctx.prev = mruReady;
      }
      mruReady = ctx;
      numReady++;
    }
    Trace.trace("After add: numReady=" + numReady);
  }

  /**
   * Removes a context from the READY list.
   */
  public void delete(AbstractEJBContext ctx) {
    Trace.method();
    synchronized (lockReady) {
      if (numReady == 0) {
        Trace.trace("BUG");
        Thread.dumpStack();
        throw new NoSuchElementException("No more contexts to delete");
      }
      else if (numReady == 1) {
        mruReady = null; lruReady = null;
        numReady--;
        return;
      }
      else {
        if (ctx.prev == null) {
          lruReady = ctx.next;
          lruReady.prev = null;
        }
        else ctx.prev.next = ctx.next;
        if (ctx.next == null) {
          mruReady = ctx.prev;
          mruReady.next = null;
        }
        else ctx.next.prev = ctx.prev;
      }
      numReady--;
      fireHomeChanged();
    }
    Trace.trace("After delete: numReady=" + numReady);
  }

  /**
   * Removes and returns the LRU context from the list.
   */
  public AbstractEJBContext removeLRUContext() {
    // An empty list yields null instead of throwing.
    if (numReady == 0) return null;
    AbstractEJBContext tmp;
    synchronized (lockReady) {
      tmp = lruReady;
      // delete takes lockReady again (reentrant), so the LRU context is read and unlinked as one
      // step.
      delete(lruReady);
    }
    return tmp;
  }

  /**
   * Any cleanup op required on the remote objects cached by the
   * container.
   */
  protected abstract void cleanup();
}
