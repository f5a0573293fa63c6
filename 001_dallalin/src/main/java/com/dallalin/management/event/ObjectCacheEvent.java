package com.dallalin.management.event;

import com.dallalin.management.Home;

import java.util.EventObject;

/**
 * An EJB Container generated a cache event for an entity bean type.
 */
public class ObjectCacheEvent extends EventObject
{
  /**
   * Kept by reference, not copied, so listeners see any later change to a mutable key.
   */
  private Object pk;

  /**
   * Construct an ObjectCacheEvent.
   *
   * @param source the Home that owns the event.
   * @param pk the primary key for the object.
   */
  public ObjectCacheEvent (Home source, Object pk)
  {
    super (source);
    this.pk = pk;
  }

  /**
   * Return the primary key of an entity.
   */
  public Object getPrimaryKey ()
  {
    return pk;
  }
}
