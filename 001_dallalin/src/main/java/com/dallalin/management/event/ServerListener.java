package com.dallalin.management.event;

import java.util.EventListener;

/**
 * Client interface for Server Events.
 */
public interface ServerListener extends EventListener
{
  /**
   * A new Container has been added.
   */
  public void containerAdded (ServerEvent event);

  /**
   * A new DataSource has been added.
   */
  public void dataSourceAdded (DataSourceEvent event);
}
