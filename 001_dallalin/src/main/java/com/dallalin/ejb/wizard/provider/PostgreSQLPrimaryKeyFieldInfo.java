package com.dallalin.ejb.wizard.provider;

/**
 * The primary key field of a PostgreSQL table, named in pk.properties for the product name
 * "PostgreSQL".
 */
public class PostgreSQLPrimaryKeyFieldInfo extends PrimaryKeyFieldInfo {
  /**
   * The sequence that gives new keys. Public, and the only field declared here, so the Create
   * Bean dialog's key table shows it as its one column beside the field name.
   */
  public String Sequence;
}
