package com.dallalin.management.event;

import com.dallalin.management.DataSource;

import java.util.EventObject;

/**
 * Base class for a DataSource Event.
 */
public class DataSourceEvent extends EventObject
{
  private String name;
  /**
   * Stored as given, with no parsing or validation.
   */
  private String earl;

  /**
   * Construct a DataSourceEvent.
   *
   * @param source the DataSource that generated the event.
   * @param name identifies the database.
   * @param earl the location of the DataSource.
   */
  public DataSourceEvent (DataSource source, String name, String earl)
  {
    // A null source throws IllegalArgumentException from EventObject; a null name or earl is
    // accepted.
    super (source);
    this.name = name;
    this.earl = earl;
  }

  /**
   * Return a name for the database accessed by the DataSource.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Return a URI like identifier for the DataSource.
   */
  public String getEarl()
  {
    return earl;
  }
}
