package com.dallalin.generator.helpers.rdbms;

import com.dallalin.io.SourceCodeStyler;

import java.lang.reflect.Field;

public class Delete extends SQL
{
  public Delete(String stmtId,String tablename)
  {
    super(stmtId,tablename);
  }

  /**
   * Every key column is matched in the WHERE clause; key id on table t gives
   * "DELETE FROM t WHERE id=?".
   */
  public String toSQL()
  {
    StringBuffer sql=new StringBuffer("DELETE FROM "+tablename+" WHERE ");

    for (int i=0;i<pkFields.size();i++)
    {
      if (i>0) sql.append(" AND ");
      sql.append(((Field)pkFields.elementAt(i)).getName()).append("=?");
    }

    return sql.toString();
  }

  /**
   * Deletes the row of the key held in keyVarName; parameters 1..n follow the WHERE clause.
   */
  public void genRemoveBean(SourceCodeStyler os,String connectionVarName,String keyVarName)
  {
    genPrepareStatement(os,connectionVarName);
    for (int i=0;i<pkFields.size();i++)
    {
      os.stmt(stmtId+"."+preparedSetIndex(i+1,keyVarName,(Field)pkFields.elementAt(i)));
    }
    os.stmt(stmtId+".executeUpdate()");
    genHandleSQLException(os);
  }
}
