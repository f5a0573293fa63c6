/*
 * Base for the statement helpers. It collects reflected fields as key or non-key columns and turns
 * them into JDBC setter and getter call text. Subclasses supply toSQL and write their code between
 * genPrepareStatement, which declares the statement and opens a try, and genHandleSQLException,
 * which closes that try with the catch and finally. These two calls must be paired.
 */
package com.dallalin.generator.helpers.rdbms;

import com.dallalin.io.SourceCodeStyler;
import com.dallalin.util.Text;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Vector;

/**
 *Sql builder class that generates the SQL statements and parameter code.
 */
public abstract class SQL
{
  /**
   * Field order here fixes the order of key placeholders and their parameter indices.
   */
  protected Vector pkFields=new Vector();
  protected Vector nonPkFields=new Vector();
  /**
   * Holds key and non-key fields together, in the order the add methods were called.
   */
  protected Vector allFields=new Vector();
  protected String tablename;
  protected String stmtId;

  protected SQL(String stmtId,String tablename)
  {
    this.stmtId=stmtId;
    this.tablename=tablename;
  }

  public void addPkField(Field f)
  {
    pkFields.addElement(f);
    allFields.addElement(f);
  }

  public void addNonPkField(Field f)
  {
    nonPkFields.addElement(f);
    allFields.addElement(f);
  }

  /**
   * Each setter overload turns its index into text and passes 's'. A null qualifier leaves the
   * field name bare.
   */
  protected String preparedSetIndex(int i, Field f)
  {
    return preparedSetIndex(String.valueOf(i),null,f);
  }
  /**
   * A null qualifier references the field unqualified; otherwise it is written as qualifier.field.
   */
  protected String preparedSetIndex(int i,String qualifier, Field f)
  {
    return preparedSetOrGetIndex('s',String.valueOf(i),qualifier,f);
  }
  protected String preparedSetIndex(String i,String qualifier, Field f)
  {
    return preparedSetOrGetIndex('s',i,qualifier,f);
  }
  protected String preparedSetIndex(String i, Field f)
  {
    return preparedSetOrGetIndex('s',i,null,f);
  }

  protected String preparedGetIndex(int i, Field f)
  {
    return preparedGetIndex(i,null,f);
  }
  protected String preparedGetIndex(int i,String qualifier, Field f)
  {
    return preparedSetOrGetIndex('g',String.valueOf(i),qualifier,f);
  }

  /**
   * A primitive int field count with rs gives "rs.getInt(\"count\")". An Integer field x gives
   * "(java.lang.Integer)rs.getObject(\"x\")".
   */
  protected String preparedGetByName(String rsname, Field f)
  {
    StringWriter os=new StringWriter();
    if (f.getType().isPrimitive()) os.write(rsname+".get"+Text.capitalize(f.getType().getName()));
    else if (f.getType().equals(String.class))
            os.write("(String)rs.getString");
    else os.write('('+f.getType().getName()+')'+rsname+".getObject");
    os.write("(\""+f.getName()+"\")");
    return os.toString();
  }

  /**
   * With 's', pos "2", qualifier "bean" and a String field name, this yields "setString(2,bean.name)";
   * other object types use setObject or getObject.
   */
  protected String preparedSetOrGetIndex(char setOrGetChar,String pos,String qualifier, Field f)
  {
    StringWriter os=new StringWriter();
    os.write(setOrGetChar);
    os.write("et");
    // The primitive type name is capitalized into the method suffix, so int becomes setInt or
    // getInt.
    if (f.getType().isPrimitive()) os.write(Text.capitalize(f.getType().getName()));
    else if (f.getType().equals(String.class))
          os.write("String");
    else os.write("Object"); //We use object reference calls
    os.write("("+pos+","+(qualifier==null?"":qualifier+".")+f.getName()+")");

    return os.toString();
  }
  public abstract String toSQL();

  /**
   * The statement is declared as null outside the try, so the finally block can test it and close
   * it.
   */
  protected void genPrepareStatement(SourceCodeStyler os,String connectionVarName)
  {
    os.decl("java.sql.PreparedStatement",stmtId,"null");
    os.tryb();
    // The SQL from toSQL is written inside a Java string literal in the generated code.
    os.assign(stmtId,connectionVarName+".prepareStatement(\""+toSQL()+"\")");
  }

  protected void genHandleSQLException(SourceCodeStyler os)
  {
    // A database failure is printed and then rethrown as a RemoteException that keeps the cause.
    os.catchb("java.sql.SQLException ex");
      os.stmt("ex.printStackTrace();");
      os.stmt("throw new java.rmi.RemoteException(\"Database error\",ex)");

    os.ob("finally");
      //Close the statement
      os.ifb(stmtId+"!=null");
        // An SQLException from close is caught and ignored, so it does not hide the outcome of the
        // try.
        os.tryb();
          os.stmt(stmtId+".close()");
        os.catchb("java.sql.SQLException sex");
        os.ob();
      os.ob();
    os.ob();
  }
}
