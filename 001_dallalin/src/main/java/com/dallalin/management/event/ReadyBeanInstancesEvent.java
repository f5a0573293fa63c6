package com.dallalin.management.event;

import com.dallalin.management.RemoteObject;

import java.util.EventObject;

/**
 * A new ready instance was allocated or one was removed.
 */
public class ReadyBeanInstancesEvent extends EventObject
{
  /**
   * Total ready instances held by the source RemoteObject, not a difference. One event type covers
   * both an added and a removed instance.
   */
  private int ready;

  /**
   * Construct a ReadyBeanInstancesEvent.
   *
   * @param source the RemoteObject with the ready instance.
   * @param ready the number of ready instances belonging to the RemoteObject.
   */
  public ReadyBeanInstancesEvent (RemoteObject source, int ready)
  {
    super (source);
    this.ready = ready;
  }

  /**
   * Return the number of ready instances.
   */
  public int getReadyInstances ()
  {
    return ready;
  }
}
