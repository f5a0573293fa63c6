package com.dallalin.management.event;

import com.dallalin.management.DataSource;

import java.util.EventObject;

/**
 * A JDBC connection pool has been created, is empty, or has a new size.
 */
public class ConnectionPoolEvent extends EventObject
{
  /**
   * Identifies which of the DataSource's pools changed. A null name is stored unchanged.
   */
  private String username;

  /**
   * Construct a ConnectionPoolEvent.
   *
   * @param source the DataSource that has connections to the database.
   * @param username the username identifying the pool of connections.
   */
  public ConnectionPoolEvent (DataSource source, String username)
  {
    super (source);
    this.username = username;
  }

  /**
   * Return a name used by the client to obtain a connection to the database.
   */
  public String getUserName ()
  {
    return username;
  }
}
