package com.dallalin.management.event;

import com.dallalin.management.Home;
import com.dallalin.management.RemoteObject;

import java.util.EventObject;

/**
 * Fired when a EJBObject associated with the entity is created.
 */
public class RemoteObjectEvent extends EventObject
{
  private RemoteObject object;

  /**
   * Construct a RemoteObjectEvent.
   *
   * @param source the Home that generated the event.
   * @param object the remote object that has been created.
   */
  public RemoteObjectEvent (Home source, RemoteObject object)
  {
    // The source is the Home and the payload is the new RemoteObject, so getSource and
    // getRemoteObject return different objects.
    super (source);
    this.object = object;
  }

  /**
   * Return the new remote object.
   */
  public RemoteObject getRemoteObject ()
  {
    return object;
  }
}
