/*
 * Generates Java source for a create method that inserts a bean's row and then reloads it. The
 * INSERT text is assembled at run time by the generated code, because each non-primitive non-key
 * column is included only when its value is non-null. For that reason toSQL has no fixed statement
 * to return. Placeholders and parameter binding follow the same key-then-non-key order under the
 * same null tests, so they stay aligned. The statement variable is declared before the try so the
 * finally block written by genHandleSQLException can close it.
 */
package com.dallalin.generator.helpers.rdbms;

import com.dallalin.generator.MethodReflector;
import com.dallalin.io.SourceCodeStyler;
import com.dallalin.util.NotImplementedException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InsertAndGo extends SQL
{
  public InsertAndGo(String stmtId,String tablename)
  {
    super(stmtId,tablename);
  }

  public String toSQL()
  {
    throw new NotImplementedException();
  }

  public void genCreateBean(SourceCodeStyler os,String connectionVarName,String primaryKeyVarName,String beanname,MethodReflector mref)
  {
    os.decl("java.sql.PreparedStatement",stmtId,"null");
    os.tryb();

    //Check if the primary key has a beforeInsert() method
    Class pkClass=mref.getDescriptorReflector().getPrimaryKeyClass();
    Method[] m=pkClass.getMethods();

    // For each public method named beforeInsert, the key object is prepared with the connection,
    // and its key fields are copied into the bean before any values are read.
    for (int i=0;i<m.length;i++)
    {
      // Emitted only if the key class has a public method named beforeInsert; the key fields are
      // then copied from the key object into the bean.
      if (!m[i].getName().equals("beforeInsert")) continue;
      os.stmt(primaryKeyVarName+".beforeInsert("+connectionVarName+")");

      for (int j=0;j<pkFields.size();j++)
      {
        Field f=(Field)pkFields.elementAt(j);
        os.assign(beanname+"."+f.getName(),primaryKeyVarName+"."+f.getName());
      }
    }

    os.decl("StringBuffer","sql","new StringBuffer(\"INSERT INTO "+tablename+" (\")");
    os.decl("StringBuffer","values","new StringBuffer(\" VALUES (\")");

    for (int i=0;i<pkFields.size();i++)
    {
      Field f=(Field)pkFields.elementAt(i);

      // Primitive keys cannot be null, so only object keys get the ejbCreate initialization check.
      if (!f.getType().isPrimitive())
      {
        os.ifb(beanname+"."+f.getName()+"==null");
        os.stmt("throw new java.rmi.RemoteException(\"The primary key field "+f.getName()+
                " was not initialized by the ejbCreate() method\")");
        os.ob();
      }

      os.stmt("sql.append(\""+f.getName()+"\")");
      os.stmt("sql.append(\",\")");
      os.stmt("values.append(\"?,\")");
    }
    for (int i=0;i<nonPkFields.size();i++)
    {
      Field f=(Field)nonPkFields.elementAt(i);
      if (!f.getType().isPrimitive()) os.ifb(beanname+"."+f.getName()+"!=null");

      os.stmt("sql.append(\""+f.getName()+"\")");
      os.stmt("sql.append(\",\")");
      os.stmt("values.append(\"?,\")");

      if (!f.getType().isPrimitive()) os.ob();
    }
    // Each column is followed by a comma, so the last comma becomes the closing parenthesis. With
    // key id and a non-null name, this gives "INSERT INTO t (id,name)" and " VALUES (?,?)".
    os.stmt("sql.setCharAt(sql.length()-1,')')");
    os.stmt("values.setCharAt(values.length()-1,')')");

    os.assign(stmtId,connectionVarName+".prepareStatement(sql.toString()+values)");

    // ix is incremented before each bind, so parameters run from 1. Skipped null columns use no
    // index.
    os.decl("int","ix","0");
    for (int i=0;i<pkFields.size();i++)
    {
      Field f=(Field)pkFields.elementAt(i);
      os.stmt(stmtId+"."+preparedSetIndex("++ix",beanname,f));
    }
    for (int i=0;i<nonPkFields.size();i++)
    {
      Field f=(Field)nonPkFields.elementAt(i);
      if (!f.getType().isPrimitive()) os.ifb(beanname+"."+f.getName()+"!=null");
      os.stmt(stmtId+"."+preparedSetIndex("++ix",beanname,f));
      if (!f.getType().isPrimitive()) os.ob();
    }
    os.stmt(stmtId+".executeUpdate()");
    // The generated method records the key in the context, keeps the connection and reloads the
    // bean's fields.
    os.stmt(beanname+".ctx.setPrimaryKey("+primaryKeyVarName+")");
    os.stmt(beanname+".conn="+connectionVarName);
    os.stmt(beanname+".__ejbLoad()");

    genHandleSQLException(os);
  }
}
