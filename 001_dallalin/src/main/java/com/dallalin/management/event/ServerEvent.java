package com.dallalin.management.event;

import com.dallalin.management.Container;
import com.dallalin.management.Server;

import java.util.EventObject;

/**
 * Fired when a EJB Container configuration parameter changes.
 */
public class ServerEvent extends EventObject
{
  /**
   * Construct a ServerEvent for a Server.
   *
   * @param source the Server that generated the event.
   */
  public ServerEvent (Server source)
  {
    // EventObject rejects a null source. Listeners tell Server and Container events apart only by
    // the runtime type of getSource.
    super (source);
  }

  /**
   * Construct a ServerEvent for a Container.
   *
   * @param source the Container that generated the event.
   */
  public ServerEvent (Container source)
  {
    super (source);
  }
}
