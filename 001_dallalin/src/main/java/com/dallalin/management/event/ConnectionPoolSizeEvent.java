package com.dallalin.management.event;

import com.dallalin.management.DataSource;

/**
 * The number of open connections to a database has changed.
 */
public class ConnectionPoolSizeEvent extends ConnectionPoolEvent
{
  /**
   * Count of open connections when the event was built, not the amount of change. Listeners that
   * need the difference must keep the previous value.
   */
  private int size;

  /**
   * Construct a ConnectionPoolSizeEvent.
   *
   * @param source the DataSource that has connections to the database.
   * @param size the number of open connections to the database.
   * @param username the username identifying the pool of connections.
   */
  public ConnectionPoolSizeEvent (DataSource source,
                                  int size,
                                  String username)
  {
    super (source, username);
    this.size = size;
  }

  /**
   * Return the number of open connections.
   */
  public int getSize()
  {
    return size;
  }
}
