/*
 * Builds the SELECT that reads one row by key, and generates the code that binds the key and reads
 * the result. genGetResultSet binds each key field from keyVarName at positions 1..n. It leaves
 * the try from genPrepareStatement open, so each caller closes it with genHandleSQLException. With
 * key id, non-key name and table t, toSQL gives "SELECT id,name FROM t WHERE id=?".
 */
package com.dallalin.generator.helpers.rdbms;

import com.dallalin.io.SourceCodeStyler;

import java.lang.reflect.Field;

public class Query extends SQL
{
  public Query(String stmtId,String tablename)
  {
    super(stmtId,tablename);
  }

  public String toSQL()
  {
    StringBuffer sql=new StringBuffer("SELECT ");

    for (int i=0;i<pkFields.size();i++)
    {
      if (i>0) sql.append(",");
      sql.append(((Field)pkFields.elementAt(i)).getName());
    }
    for (int i=0;i<nonPkFields.size();i++)
    {
      // A non-key column needs a leading comma unless it is the very first column, which happens
      // only when there are no keys.
      if (i>0||pkFields.size()>0) sql.append(",");
      sql.append(((Field)nonPkFields.elementAt(i)).getName());
    }
    sql.append(" FROM ");
    sql.append(tablename);
    sql.append(" WHERE ");

    for (int i=0;i<pkFields.size();i++)
    {
      if (i>0) sql.append(" AND ");
      Field f=(Field)pkFields.elementAt(i);
      sql.append(f.getName()).append("=?");
    }

    return sql.toString();
  }

  protected void genGetResultSet(SourceCodeStyler os,String connectionVarName,String rsname,String keyVarName)
  {
    genPrepareStatement(os,connectionVarName);
    for (int i=0;i<pkFields.size();i++)
    {
      Field f=(Field)pkFields.elementAt(i);
      os.stmt(stmtId+"."+preparedSetIndex(i+1,keyVarName,f));
    }
    os.decl("java.sql.ResultSet",rsname,stmtId+".executeQuery();");
  }

  public void genFindByPrimaryKeyCode(SourceCodeStyler os,String keyVarName,String connectionVarName)
  {
    genGetResultSet(os,connectionVarName,"rs",keyVarName);
    // An empty result means no row has that key, and the generated code signals this as
    // ObjectNotFoundException.
    os.ifb("!rs.next()");
      os.stmt("throw new javax.ejb.ObjectNotFoundException()");
    os.ob();
    genHandleSQLException(os);
  }

  public void genLoadBean(SourceCodeStyler os,String connectionVarName,String keyVarName)
  {
    genGetResultSet(os,connectionVarName,"rs",keyVarName);
    // The cursor is moved to the first row before the columns are read by name.
    os.stmt("rs.next()");
    for (int i=0;i<allFields.size();i++)
    {
      Field f=(Field)allFields.elementAt(i);
      // Each key and non-key column is read by name into both the field and its underscore-prefixed
      // copy.
      os.stmt("_"+f.getName()+"="+f.getName()+"="+preparedGetByName("rs",f));
    }
    genHandleSQLException(os);
  }
}
