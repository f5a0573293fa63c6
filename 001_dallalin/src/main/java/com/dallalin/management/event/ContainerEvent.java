package com.dallalin.management.event;

import com.dallalin.management.Container;
import com.dallalin.management.Home;

import java.util.EventObject;

/**
 * Fired when a EJB Container configuration parameter changes.
 */
public class ContainerEvent extends EventObject
{
  /**
   * Construct a ContainerEvent.
   *
   * @param source the Container that generated the event.
   */
  public ContainerEvent (Container source)
  {
    // EventObject rejects a null source with IllegalArgumentException. The two constructors limit
    // sources to a Container or a Home.
    super (source);
  }

  /**
   * Construct a ContainerEvent from a Home.
   *
   * @param source the Home that generated the event.
   */
  public ContainerEvent (Home source)
  {
    super (source);
  }
}
