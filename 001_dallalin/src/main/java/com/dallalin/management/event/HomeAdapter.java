package com.dallalin.management.event;

/**
 * Adapter class for a Home Event listener. Subclass and override
 * the events of interest.
 */
public class HomeAdapter implements HomeListener
{
  /**
   * The number of instances waiting in the pool is reached zero.
   */
  public void availablePoolEmpty (HomeEvent event) {}

  /**
   * Number of instances for a bean type are available in the pool.
   */
  public void availableBeanInstances (AvailableBeanInstancesEvent event) {}

  /**
   * A home for an entity bean has changed.
   */
  public void homeChanged (HomeEvent event) {}

  /**
   * The EJB Container created a new RemoteObject.
   */
  public void newRemoteObject (RemoteObjectEvent event) {}

  /**
   * The EJB Container added an object to the cache.
   */
  public void objectCacheObjectCached (ObjectCacheEvent event) {}

  /**
   * The EJB Container removed an object from the cache.
   */
  public void objectCacheObjectRemoved (ObjectCacheEvent event) {}

  /**
   * The EJB Container returned an object from the cache.
   */
  public void objectCacheObjectGet (ObjectCacheEvent event) {}
}
