package com.dallalin.management.event;

/**
 * Adapter class for a Server Event listener. Sub class and
 * override the events of interest.
 */
public class ServerAdapter implements ServerListener
{
  /**
   * A new Container has been added.
   */
  public void containerAdded (ServerEvent event) {}

  /**
   * A new DataSource has been added.
   */
  public void dataSourceAdded (DataSourceEvent event) {}
}
