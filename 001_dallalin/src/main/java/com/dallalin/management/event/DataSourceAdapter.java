package com.dallalin.management.event;

/**
 * Adapter class for a DataSource Event listener. Subclass and
 * override the events of interest.
 */
public class DataSourceAdapter implements DataSourceListener
{
  /**
   * A new connection pool has been allocated.
   */
  public void connectionPoolCreated (ConnectionPoolEvent e) {}

  /**
   * There are no more active connections in the pool. The pool can
   * safely be removed.
   */
  public void connectionPoolEmpty (ConnectionPoolEvent e) {}

  /**
   * The number of opened connections to the database changed.
   */
  public void connectionPoolSize (ConnectionPoolSizeEvent event) {}
}
