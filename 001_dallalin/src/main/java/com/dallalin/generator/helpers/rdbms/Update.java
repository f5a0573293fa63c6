/*
 * Builds the UPDATE that writes every non-key column of the row matched by all key columns, and
 * generates the code that stores a bean. Non-key values are bound at positions 1..n from
 * unqualified field names. The keys follow at n+1 onward, taken from keyVarName. With non-key a
 * and b, key id and table t, the SQL is "UPDATE t SET a=?,b=? WHERE id=?", and id is bound at 3.
 */
package com.dallalin.generator.helpers.rdbms;

import com.dallalin.io.SourceCodeStyler;

import java.lang.reflect.Field;

public class Update extends SQL
{
  public Update(String stmtId,String tablename)
  {
    super(stmtId,tablename);
  }

  public String toSQL()
  {
    StringBuffer sql=new StringBuffer("UPDATE "+tablename+" SET ");

    for (int i=0;i<nonPkFields.size();i++)
    {
      Field f=(Field)nonPkFields.elementAt(i);
      if (i>0) sql.append(",");
      sql.append(f.getName()+"=?");
    }

    sql.append(" WHERE ");
    for (int i=0;i<pkFields.size();i++)
    {
      if (i>0) sql.append(" AND ");
      Field f=(Field)pkFields.elementAt(i);
      sql.append(f.getName()).append("=?");
    }

    return sql.toString();
  }

  public void genStoreBean(SourceCodeStyler os,String connectionVarName,String keyVarName)
  {
    genPrepareStatement(os,connectionVarName);

    // n is declared outside the loop, so after the loop it equals the non-key count and offsets
    // the key indices.
    int n=0;
    for (;n<nonPkFields.size(); n++)
    {
      Field f=(Field)nonPkFields.elementAt(n);

      // Non-key values use unqualified field names; key values below are qualified with keyVarName.
      if (!f.getType().isPrimitive())
      {
        // Null object values are bound with setNull and an explicit SQL type instead of the typed
        // setter.
        os.ifb(f.getName()+"==null");

        //SQL type passed to setNull: VARCHAR for strings, OTHER for everything else.
        String sqlTypeName="java.sql.Types.OTHER";
        if (f.getType()==String.class)
            sqlTypeName="java.sql.Types.VARCHAR";

        os.stmt(stmtId+".setNull("+(n+1)+","+sqlTypeName+")");
        os.elseb();
        os.stmt(stmtId+"."+preparedSetIndex(n+1,f));
        os.ob();
      }
      else
      {
        os.stmt(stmtId+"."+preparedSetIndex(n+1,f));
      }
    }
    for (int i=0;i<pkFields.size();i++)
    {
      Field f=(Field)pkFields.elementAt(i);
      os.stmt(stmtId+"."+preparedSetIndex(n+i+1,keyVarName,f));
    }
    os.stmt(stmtId+".executeUpdate()");
    // The stored values are the ones the next store compares against.
    for (int i=0;i<nonPkFields.size();i++)
    {
      // After a successful update, each underscore-prefixed copy is set to the value just written.
      String name=((Field)nonPkFields.elementAt(i)).getName();
      os.stmt("_"+name+"="+name);
    }
    genHandleSQLException(os);
  }
}
