package com.dallalin.generator.helpers.rdbms;

public class Delete extends SQL
{
  public Delete(String stmtId,String tablename)
  {
    super(stmtId,tablename);
  }

  /**
   * Returns only the keyword; this class adds no table name or WHERE clause.
   */
  public String toSQL()
  {
    return "DELETE";
  }
}
