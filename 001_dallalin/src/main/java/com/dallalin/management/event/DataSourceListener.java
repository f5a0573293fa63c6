package com.dallalin.management.event;

import java.util.EventListener;

/**
 * Client interface for DataSource Events.
 */
public interface DataSourceListener extends EventListener
{
  /**
   * There are no more active connections in the pool. The pool can
   * safely be removed.
   */
  public void connectionPoolEmpty (ConnectionPoolEvent event);

  /**
   * A new connection pool has been allocated.
   */
  public void connectionPoolCreated (ConnectionPoolEvent event);

  /**
   * The number of opened connections to the database changed.
   */
  public void connectionPoolSize (ConnectionPoolSizeEvent event);
}
