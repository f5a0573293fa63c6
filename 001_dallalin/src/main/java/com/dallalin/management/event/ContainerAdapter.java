package com.dallalin.management.event;

/**
 * Adapter class for a Container Event listener.
 * Subclass and override the events of interest.
 */
public class ContainerAdapter implements ContainerListener
{
  /**
   * A Container has changed configuration.
   */
  public void containerChanged (ContainerEvent event) {}

  /**
   * A new Home has been added to the Container.
   */
  public void homeAdded (ContainerEvent event) {}
}
