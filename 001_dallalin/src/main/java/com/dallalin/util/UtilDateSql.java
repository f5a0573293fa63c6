package com.dallalin.util;

import java.sql.Date;

/**
 * Convert a java.util.Date to a java.sql.Date
 */

public class UtilDateSql {
  /** Provides an easy way to convert an instance of java.util.Date to java.sql.Date */
  public static Date convert(java.util.Date utilDate) {
    // Carries the same millisecond value, time of day included. A null date throws
    // NullPointerException.
    return new Date(utilDate.getTime());
  }
}
