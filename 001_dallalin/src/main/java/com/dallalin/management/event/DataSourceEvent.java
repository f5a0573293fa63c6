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
  private String url;

  /**
   * Construct a DataSourceEvent.
   *
   * @param source the DataSource that generated the event.
   * @param name identifies the database.
   * @param url the location of the DataSource.
   */
  public DataSourceEvent (DataSource source, String name, String url)
  {
    // A null source throws IllegalArgumentException from EventObject; a null name or url is
    // accepted.
    super (source);
    this.name = name;
    this.url = url;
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
  public String getUrl()
  {
    return url;
  }
}
