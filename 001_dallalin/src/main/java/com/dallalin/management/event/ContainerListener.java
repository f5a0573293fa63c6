package com.dallalin.management.event;

import java.util.EventListener;

/**
 * Client interface for Container Events.
 */
public interface ContainerListener extends EventListener
{
  /**
   * A new Home has been added to the Container.
   */
  public void homeAdded (ContainerEvent event);

  /**
   * A Container has changed configuration.
   */
  public void containerChanged (ContainerEvent event);
}
