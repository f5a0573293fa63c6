package com.dallalin.management.event;

import com.dallalin.management.Home;

import java.util.EventObject;

/**
 * An EJB Container generated a event for an entity bean type.
 */
public class HomeEvent extends EventObject
{
  private int ejbObjects;
  private int readyInstances;

  /**
   * Construct a HomeEvent.
   *
   * @param source the Home that owns the event.
   */
  public HomeEvent (Home source)
  {
    super (source);
    // Both counts are read from the Home once, here, so the event keeps its values even if the
    // Home changes later.
    ejbObjects = source.getNumEJBObjects();
    readyInstances = source.getNumReadyInstances();
  }

  /**
   * Return the number of ejb objects in the cache.
   */
  public int getEJBObjects ()
  {
    return ejbObjects;
  }
}
