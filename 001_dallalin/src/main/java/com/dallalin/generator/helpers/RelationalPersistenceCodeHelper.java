/*
 * Generates JDBC code for container-managed entity beans, using the table, data source and
 * credentials that startElement reads from the container-managed element. The home class gets a
 * static XA data source looked up by name, and generated methods take connections from it with the
 * configured user and password. Select, insert, update and delete builders are made once by
 * constructDML from the descriptor's fields. The generated hooks __ejbLoad, __ejbStore and
 * __ejbRemove use those builders. If the table or data-source attribute is missing, generation
 * fails with error 2101 or 2104.
 */
package com.dallalin.generator.helpers;

import com.dallalin.VendorConfiguration;
import com.dallalin.generator.DescriptorReflector;
import com.dallalin.generator.GeneratorUtilities;
import com.dallalin.generator.MethodReflector;
import com.dallalin.generator.helpers.rdbms.Delete;
import com.dallalin.generator.helpers.rdbms.InsertAndGo;
import com.dallalin.generator.helpers.rdbms.Query;
import com.dallalin.generator.helpers.rdbms.SQL;
import com.dallalin.generator.helpers.rdbms.Update;
import com.dallalin.io.SourceCodeStyler;
import com.dallalin.util.Trace;

import java.io.StringWriter;
import java.lang.reflect.Field;

import javax.ejb.deployment.EntityDescriptor;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

public class RelationalPersistenceCodeHelper extends HelperBase implements PersistenceCodeHelper {

  /**
   * These fields hold the attribute values and stay null when an attribute is absent.
   */
  String tablename;
  String dataSourceName;
  String user;
  String password;
  String vendor;

  /**
   * Indices into sql, one per statement kind.
   */
  private static final int SELECT = 0;
  private static final int INSERT = 1;
  private static final int UPDATE = 2;
  private static final int DELETE = 3;
  private static final int NUM_SQL_OPS = 4;

  private SQL[] sql = new SQL[NUM_SQL_OPS];

  public void startElement(
    String name, AttributeList atts
  )
    throws SAXException {

    Trace.method(name);

    // Other elements are ignored, and a later container-managed element overwrites the earlier
    // values.
    if (name.equals("container-managed")) {

      tablename = atts.getValue("table");
      dataSourceName = atts.getValue("data-source");
      user = atts.getValue("user");
      password = atts.getValue("password");
      vendor = atts.getValue("vendor");
    }

  }

  public void codeHomeFields(SourceCodeStyler source, DescriptorReflector dr) throws HelperException {

    Trace.method();
    // Static, so one data source is shared by every instance of the generated home; it starts null
    // and is set by the constructor code.
    source.decl("static javax.sql.XADataSource", "dataSource", "null");

  }

  private void constructDML(DescriptorReflector dr) throws HelperException {

    // Returns once the builders exist, so they keep the table and fields of the first descriptor
    // passed in.
    if (sql[SELECT] != null) return;

    sql[SELECT] = new Query("selectStmt", tablename);
    sql[INSERT] = new InsertAndGo("insertStmt", tablename);
    sql[UPDATE] = new Update("updateStmt", tablename);
    sql[DELETE] = new Delete("deleteStmt", tablename);

    // Each field is added to all four builders, non-key fields first and then key fields.
    Field[] nonpk = dr.getNonPrimaryKeyFields();

    for (int i = 0; i < nonpk.length; i++) {

      checkFieldType(nonpk[i], dr);

      for (int j = 0; j < NUM_SQL_OPS; j++) sql[j].addNonPkField(nonpk[i]);

    }

    // getFields returns only the public fields of the key class.
    Field[] pk = dr.getPrimaryKeyClass().getFields();
    for (int i = 0; i < pk.length; i++) {

      checkFieldType(pk[i], dr);

      for (int j = 0; j < NUM_SQL_OPS; j++) sql[j].addPkField(pk[i]);
    }

  }

  private void checkFieldType(Field f, DescriptorReflector dx) throws HelperException {

    Class c = f.getType();
    // A char or Character field stops generation with error 2105, whose parameters are the field
    // name, the bean class and the type name.
    if (c.equals(Character.class) || c.equals(char.class)) {
      Object[] params = new Object[3];
      params[0] = f.getName();
      params[1] = dx.getDescriptor().getEnterpriseBeanClassName();
      params[2] = c.getName();
      throw new HelperException(2105, params);
    }
  }

  public void codeHomeConstructor(SourceCodeStyler source, DescriptorReflector dr) throws HelperException {

    Trace.method();
    source.tryb();

    // The lookup runs only while dataSource is null, so later home instances reuse the one the
    // first instance found.
    source.ifb("dataSource==null");

    source.decl("java.util.Properties", "p", "new java.util.Properties()");
    source.stmt("p.put(\"java.naming.factory.initial\",com.dallalin.Constants.DEFAULT_NAMING_FACTORY)");
    source.decl("javax.naming.InitialContext", "initial", "new javax.naming.InitialContext(p)");

    // This is checked during generation, so a missing data-source fails here and not at run time.
    if (dataSourceName == null) throw new HelperException(2104);

    source.assign("dataSource", "(javax.sql.XADataSource)initial.lookup(\"" + dataSourceName + "\")");

    GeneratorUtilities.codeIsNotNull(source, "dataSource");

    source.ob();
    source.catchb("javax.naming.NamingException ex");
    source.stmt("throw new java.rmi.RemoteException(\"unable to locate datasource: " + dataSourceName + "\")");
    source.ob();

  }

  public void codeFindBeanBPK(SourceCodeStyler source, MethodReflector mr, String bean, String pk, String pkn) throws HelperException {

    Trace.method();
    DescriptorReflector dr = mr.getDescriptorReflector();

    // This fills sql, which __ejbLoad, __ejbStore and __ejbRemove read; one of the two callers of
    // constructDML must therefore run before codeBeanClassEnd.
    constructDML(dr);

    ((Query) sql[SELECT]).genFindByPrimaryKeyCode(source, pkn, "conn");

    source.assign(pk, pkn);
  }

  public void codeCreateBean(SourceCodeStyler source, MethodReflector mr, String bean, String pkn) throws HelperException {

    Trace.method();

    EntityDescriptor ed = mr.getDescriptorReflector().getEntityDescriptor();

    mr.getVendorConfiguration();

    // Builds a new key and copies each public key field from the bean's field of the same name;
    // for a key field id this gives pkn.id = bean.id.
    source.decl(ed.getPrimaryKeyClassName(), pkn, "(" + ed.getPrimaryKeyClassName() + ")new " + ed.getPrimaryKeyClassName() + "()");

    Field pk[] = mr.getDescriptorReflector().getPrimaryKeyClass().getFields();
    for (int i = 0; i < pk.length; i++)
      source.assign(pkn + "." + pk[i].getName(), bean + "." + pk[i].getName());

    // Without a table attribute, generation fails with error 2101. The caller establishes the
    // connection.
    if (tablename == null) throw new HelperException(2101);

    constructDML(mr.getDescriptorReflector());

    ((InsertAndGo) sql[INSERT]).genCreateBean(source, "conn", pkn, bean, mr);

  }

  public void codeBeanFields(SourceCodeStyler source, DescriptorReflector dr) throws HelperException {

    Trace.method();
    // Besides conn, each public bean field gets an underscore copy, so an int count becomes int
    // _count; __ejbStore compares against these copies.
    source.decl("java.sql.Connection", "conn");
    source.pp();

    Field[] f = dr.getBeanClass().getFields();

    for (int i = 0; i < f.length; i++) {
      if (f[i].getType().isPrimitive()) {
        source.decl(f[i].getType().toString(), "_" + f[i].getName());
      } else {
        source.decl(f[i].getType().getName(), "_" + f[i].getName());
      }
    }

    source.pp();
  }

  private void ejbLoad(SourceCodeStyler source, DescriptorReflector dr) throws HelperException {

    Trace.method();
    source.ib("public void __ejbLoad() throws java.rmi.RemoteException");
    dr.getVendorConfiguration().getTracingCodeHelper().startMethod(source);

    source.stmt("super.ejbLoad()");

    if (dr.isContainerManaged()) {

      source.decl(dr.getPrimaryKeyClass().getName(), "pk", "(" + dr.getPrimaryKeyClass().getName() + ")ctx.getPrimaryKey()");

      ((Query) sql[SELECT]).genLoadBean(source, "conn", "pk");

    }

    source.ob();

  }

  private void ejbStore(SourceCodeStyler source, DescriptorReflector dr) throws HelperException {

    Trace.method();
    source.ib("public void __ejbStore() throws java.rmi.RemoteException");
    dr.getVendorConfiguration().getTracingCodeHelper().startMethod(source);

    source.stmt("super.ejbStore()");

    if (dr.isContainerManaged()) {

      // skip the store when no field differs from its loaded copy
      StringWriter condition = new StringWriter();

      Field[] nonpk = dr.getNonPrimaryKeyFields();
      for (int i = 0; i < nonpk.length; i++) {
        if (i > 0)
          condition.write(" && ");

        String name = nonpk[i].getName();
        if (nonpk[i].getType().isPrimitive()) {
          condition.write(name + "==_" + name);
        } else {
          condition.write("((" + name + "==null && _" + name + "==null)||(" + name + "!=null && " + name + ".equals(_" + name + ")))");
        }
      }

      // With no non-key fields the condition is "true", so the generated store always returns
      // before any update. For an int a and a String b the condition is a==_a && ((b==null &&
      // _b==null)||(b!=null && b.equals(_b))).
      source.ifb(nonpk.length == 0 ? "true" : condition.toString());
      source.stmt("return");
      source.ob();

      source.decl(dr.getPrimaryKeyClass().getName(), "pk", "(" + dr.getPrimaryKeyClass().getName() + ")ctx.getPrimaryKey()");
      ((Update) sql[UPDATE]).genStoreBean(source, "conn", "pk");

    }

    source.ob();

  }

  private void ejbRemove(SourceCodeStyler source, DescriptorReflector dr) throws HelperException {

    Trace.method();

    source.ib("public void __ejbRemove() throws java.rmi.RemoteException, javax.ejb.RemoveException");

    source.stmt("super.ejbRemove()");

    if (dr.isContainerManaged()) {

      // The connection of the last load or store may be back in the pool, so the bean takes one
      // of its own: the transaction's, when there is one.
      source.tryb();
      source.assign("conn", dr.getVendorConfiguration().getHomeContainerClassName(dr.getDescriptor()) +
        ".dataSource.getXAConnection(" + literal(user) + "," + literal(password) + ").getConnection()");
      source.catchb("java.sql.SQLException ex");
      source.stmt("throw new java.rmi.RemoteException(\"failed to obtain database connection\",ex)");
      source.ob();

      source.decl(dr.getPrimaryKeyClass().getName(), "pk", "(" + dr.getPrimaryKeyClass().getName() + ")ctx.getPrimaryKey()");
      ((Delete) sql[DELETE]).genRemoveBean(source, "conn", "pk");

      // The connection is closed after the delete, and an SQLException from close is swallowed.
      source.tryb();
      source.stmt("conn.close()");
      source.catchb("java.sql.SQLException ex");
      source.ob();
    }

    source.ob();
  }

  public void codeBeanClassEnd(SourceCodeStyler source, DescriptorReflector dr) throws HelperException {

    Trace.method();
    // Emits the three bean hooks in order, each separated by a blank line.
    ejbLoad(source, dr);
    source.pp();
    ejbStore(source, dr);
    source.pp();
    ejbRemove(source, dr);
  }

  public void codeEstablishConnection(SourceCodeStyler source, MethodReflector mr) throws HelperException {

    Trace.method();
    source.decl("java.sql.Connection", "conn", "null");

    EntityDescriptor ed = mr.getDescriptorReflector().getEntityDescriptor();
    VendorConfiguration vc = mr.getVendorConfiguration();

    // A remote method reaches the static field by casting home to the home container class, giving
    // ((X)home).dataSource when that class is X; other methods name dataSource directly.
    String ds = (mr.isRemoteMethod() ? ("((" + vc.getHomeContainerClassName(ed) + ")home).") : "") +
      "dataSource";

    GeneratorUtilities.codeIsNotNull(source, ds);

    source.tryb();
    // user and password are written as string literals, and a missing attribute as null, which
    // the data source takes as its own user or password.
    source.assign("conn", ds + ".getXAConnection(" + literal(user) + "," + literal(password) + ").getConnection()");
    source.catchb("java.sql.SQLException ex");
    source.stmt("throw new java.rmi.RemoteException(\"failed to obtain database connection\",ex)");
    source.ob();

  }

  private static String literal(String s) {
    // A null value becomes the null token; anything else is escaped and quoted, so sa becomes
    // "sa".
    return s == null ? "null" : "\"" + GeneratorUtilities.escape(s) + "\"";
  }

  public void codePreLoad(SourceCodeStyler s, MethodReflector mr, String bean) throws HelperException {

    // Hands the caller's conn to the bean's conn field, declared in codeBeanFields, for the
    // generated load and store to use.
    s.assign(bean + ".conn", "conn");

  }

  public void codePreStore(SourceCodeStyler s, MethodReflector mr, String bean) throws HelperException {

    s.assign(bean + ".conn", "conn");

  }

}
