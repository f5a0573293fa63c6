package com.dallalin.management.event;

import com.dallalin.management.Home;

import java.util.EventObject;

/**
 * Number of instances for a bean type are available in the free pool.
 */
public class AvailableBeanInstancesEvent extends EventObject
{
  /**
   * Snapshot taken by the sender when the event is built. There is no range check, so zero or
   * negative values pass through unchanged.
   */
  private int available;

  /**
   * Construct a AvailableBeanInstancesEvent.
   *
   * @param source the home for the bean type.
   * @param available the number available in the pool.
   */
  public AvailableBeanInstancesEvent (Home source, int available)
  {
    super (source);
    this.available = available;
  }

  /**
   * Return the number of available instances in the pool.
   */
  public int getAvailable ()
  {
    return available;
  }
}
