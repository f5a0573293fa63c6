package com.dallalin.ejb.tools;

import com.dallalin.util.Critical;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.ejb.deployment.ControlDescriptor;
import javax.ejb.deployment.DeploymentDescriptor;
import javax.ejb.deployment.EntityDescriptor;
import javax.ejb.deployment.SessionDescriptor;

import sun.tools.javac.Main;

/**
 *  Generates the class implementation files.
 */
public class Generator {

    /**
     *  Bean implementation class
     */
    private String bean;
    /**
     *  Remote interface class
     */
    private String remote;
    /**
     *  Home interface class
     */
    private String home;
    /**
     *  True if session bean and state management type is stateless
     */
    private boolean stateless;
    /**
     *  Session timeout
     */
    private int timeout;
    /**
     *  Primary key class name
     */
    private String primaryKeyClassName;
    /**
     *  Primary key class
     */
    private Class primaryKeyClass;
    /**
     *  Environment properties for passing to the bean
     */
    private Properties environment = new Properties();
    /**
     *  Primary key fields
     */
    private Field[] primaryKeyFields;
    /**
     *  All fields
     */
    private Field[] fields;
    /**
     *  True if we are using container managed persistance
     */
    private boolean containerManaged;
    /**
     *  Primary key fields
     */
    Hashtable pkFieldsHash = new Hashtable();
    /**
     *  Non-primary key fields
     */
    Hashtable nonpkFieldsHash = new Hashtable();
    /**
     *  Database table name
     */
    private String table;
    /**
     *  Message bundle
     */
    private ResourceBundle messages = ResourceBundle.getBundle("com.dallalin.ejb.tools.intl.Messages", Locale.getDefault());
    /**
     *  Component type: SESSION or ENTITY
     */
    private int type;

    /**
     *  Package name
     */
    public String packageName;
    /**
     *  True if we are debugging
     */
    public boolean debug;
    /**
     *  True if we are logging
     */
    public boolean logging;
    /**
     *  True if we are tracing
     */
    public boolean tracing;
    /**
     *  True if we are profiling
     */
    public boolean profiling;
    /**
     *  Directory where the output files are put
     */
    public String outputDir;
    /**
     *  True if we are keeping generated source files
     */
    public boolean keepGenerated;
    /**
     *  True if we are using the service context style
     */
    public boolean serviceContext;
    /**
     *  Commit option A or B
     */
    public int commitOption = OPTION_A;
    /**
     *  Database specific parameters
     */
    public String dbURL, dbUser, dbPassword;
    
    /**
     *  Class name for generated bean
     */
    private String genBean;
    /**
     *  Class name for generated remote stub
     */
    private String genRemote;
    /**
     *  Class name for generated home stub
     */
    private String genHome;
    /**
     *  Class name for generated metadata class
     */
    private String genMetaData;
    /**
     *  Reflected home interface
     */
    private Class homeClass;
    /**
     *  Reflected remote interafce
     */
    private Class remoteClass;
    /**
     *  Reflected bean implementation
     */
    private Class beanClass;
    /**
     *  Deployment descriptor
     */
    private DeploymentDescriptor descriptor;

    /**
     *  SCS Revision: $Revision: 1.8 $
     */
    private final static String revision = "$Revision: 1.8 $";

    /**
     *  EJBHome version
     */
    public final static String version = "v0.2.1";

    /**
     *  Usage information for command line version of tools
     */
    public final static String USAGE =
        "java Generator [-v][-d dir][-silent][-debug][-keepgenerated][-P package][-s|-e][-m [STATEFUL|STATELESS]][-ctx][-t timeout][-k primaryKeyClassName][-f propertiesfile][[home remote bean]|remote]";
    public final static String prefix = "EJBHome";
    public final static String ejbPackage = "com.dallalin.ejb";

    /**
     *  Session component type
     */
    public final static int SESSION = 0;
    /**
     *  Entity component type
     */
    public final static int ENTITY = 1;

    // Commit options
    /**
     *  Commit option A
     */
    public final static int OPTION_A = 0;
    /**
     *  Commit option B
     */
    public final static int OPTION_B = 1;
    /**
     *  Commit option C
     */
    public final static int OPTION_C = 2;

    // Tool messages
    private static ResourceBundle resources = ResourceBundle.getBundle("com.dallalin.ejb.tools.intl.Tools", Locale.getDefault());

    // Default property values
    static Properties defaults = new Properties();
    static {
        defaults.put("type", "session");
        defaults.put("packageName", "");
        defaults.put("debug", "False");
        defaults.put("logging", "True");
        defaults.put("tracing", "True");
        defaults.put("profiling", "True");
        defaults.put("outputDir", ".");
        defaults.put("keepGenerated", "False");
        defaults.put("stateManagementType", "stateful");
        defaults.put("timeout", "1500");
        defaults.put("serviceContext", "True");
        defaults.put("transactionAttribute", "TX_SUPPORTS");
        defaults.put("primaryKeyClass", "Object");
    }


    /**
     *  Constructor for the Generator object
     */
    public Generator() {  }


    /**
     *  Initializes the generator
     *
     *@param  properties  Input properties
     *@param  dd          Deployment descriptor
     */
    public void init(Properties properties, DeploymentDescriptor dd) {
        type = (properties.getProperty("type").equalsIgnoreCase("session") ? SESSION : ENTITY);
        packageName = properties.getProperty("packageName");
        debug = properties.getProperty("debug").equalsIgnoreCase("True");
        logging = properties.getProperty("logging").equalsIgnoreCase("True");
        tracing = properties.getProperty("tracing").equalsIgnoreCase("True");
        profiling = properties.getProperty("profiling").equalsIgnoreCase("False");
        outputDir = properties.getProperty("outputDir");
        keepGenerated = properties.getProperty("keepGenerated").equalsIgnoreCase("True");
        serviceContext = properties.getProperty("serviceContext").equalsIgnoreCase("True");
        environment = dd.getEnvironmentProperties();

        descriptor = dd;
        bean = dd.getEnterpriseBeanClassName();
        genBean = prefix + lastword(bean);
        remote = dd.getRemoteInterfaceClassName();
        genRemote = prefix + "Remote" + lastword(remote);
        home = dd.getHomeInterfaceClassName();
        genHome = prefix + lastword(home);
        genMetaData = prefix + lastword(remote) + "MetaData";

        // Create the classes
        try {
            homeClass = Class.forName(home);
            if (!javax.ejb.EJBHome.class.isAssignableFrom(homeClass)) {
                abort(227); // Interface does not extend EJBHome
            }
        } catch (ClassNotFoundException ex) {
            String err = msg(214) + ": " + home;
            if (home.indexOf(".") == -1) {
                err += ("\n" + msg(216));
            }
            abort(err);
        }

        try {
            remoteClass = Class.forName(remote);
            if (!javax.ejb.EJBObject.class.isAssignableFrom(remoteClass)) {
                abort(228); // Interface does not extend EJBObject
            }
        } catch (ClassNotFoundException ex) {
            String err = msg(214) + ": " + remote;
            if (remote.indexOf(".") == -1) {
                err += ("\n" + msg(216));
            }
            abort(err);
        }

        try {
            beanClass = Class.forName(bean);
            switch (type) {
                case SESSION:
					if (!javax.ejb.SessionBean.class.isAssignableFrom(beanClass)) {
                        abort(229); // Interface does not extend SessionBean
                    }
                    break;
                case ENTITY:
                    if (!javax.ejb.EntityBean.class.isAssignableFrom(beanClass)) {
                        abort(230); // Interface does not extend EntityBean
                    }
                    break;
            }
        } catch (ClassNotFoundException ex) {
            String err = msg(214) + ": " + bean;
            if (bean.indexOf(".") == -1) {
                err += ("\n" + msg(216));
            }
            abort(err);
        }
    }


    /**
     *  Generates code for the session class,
     *
     *@param  properties  Input properties
     *@param  dd          Deployment descriptor
     */
    public Generator(Properties properties, SessionDescriptor dd) {
        type = SESSION;
        init(properties, dd);
        timeout = dd.getSessionTimeout();
        stateless = dd.getStateManagementType() == SessionDescriptor.STATELESS_SESSION;
    }


    /**
     *  Generates code for the entity class
     *
     *@param  properties  Input properties
     *@param  dd          Deployment descriptor
     */
    public Generator(Properties properties, EntityDescriptor dd) {
        type = ENTITY;
        init(properties, dd);
        primaryKeyClassName = dd.getPrimaryKeyClassName();

        // Now look for container managed fields
        fields = dd.getContainerManagedFields();
        containerManaged = (fields != null && fields.length > 0);
        if (containerManaged) {
            try {
                // Ok, let's pull down the primary key fields too
                primaryKeyClass = Class.forName(primaryKeyClassName);
                primaryKeyFields = primaryKeyClass.getFields();

                // And let's get the database specifics too
                dbURL = properties.getProperty("dbURL");
                dbUser = properties.getProperty("dbUser");
                dbPassword = properties.getProperty("dbPassword");
                table = properties.getProperty("table", lastword(dd.getRemoteInterfaceClassName()));

				if (!java.io.Serializable.class.isAssignableFrom(primaryKeyClass)) {
                    abort(223); // primary key class does not extend Serializable
                }

                if (primaryKeyFields.length == 0) {
                    abort(226); // no public fields in primary key class.
                }
                // Stick these in a hashtable too for quick access
                int i;
                for (i = 0; i < primaryKeyFields.length; i++) {
                    pkFieldsHash.put(primaryKeyFields[i].getName(), primaryKeyFields[i]);
                }
                for (i = 0; i < fields.length; i++) {
                    if (!pkFieldsHash.containsKey(fields[i].getName())) {
                        nonpkFieldsHash.put(fields[i].getName(), fields[i]);
                    }
                }
            } catch (ClassNotFoundException ex) {
                abort(222);  // Primary key class not found
            }
        }
    }

    /**
     *  Returns the last word in a string - i.e. returns the bit after the last period (".") in the class name.
     *
     *@param  s  String to get last word of
     */
    private static String lastword(String s) {
        return s.substring(s.lastIndexOf(".") + 1);
    }
    /**
     *  Writes a standard header comment to the IndentedStream that warns against editing the file
     *
     *@param  out  Output stream
     */
    private void writeHeader(IndentedStream out) {
        out.pp("// " + messages.getString("" + 100));  // Auto-generated message
        out.pp("//");
        out.pp("// DO NOT EDIT THIS FILE - ANY CHANGES YOU MAKE MAY BE OVERWRITTEN THE NEXT TIME THIS");
        out.pp("// FILE IS GENERATED. INSTEAD, USE THE CONTAINER TOOLS TO SPECIFY ANY ADDITIONAL");
        out.pp("// PARAMETERS THAT ARE REQUIRED");
        out.pp("//");
        out.pp("// Generated on " + new Date());
        out.pp("// by " + getClass().getName() + " " + version);
        out.pp();
    }

    /**
     *  Writes out a package statement to the IndentedStream.
     *
     *@param  out           Output stream
     *@exception  Exception  Thrown if error occurs
     */
    public void writePackage(IndentedStream out) throws Exception {
        if (packageName != null && !packageName.equals("")) {
            out.pp("package " + packageName + ";");
            out.pp();
        }
    }

    /**
     *  Generates the home class
     *
     *@param  out           Output stream
     *@exception  Exception Thrown if error occurs
     */
    public void generateHome(IndentedStream out) throws Exception {

        Method[] m1, m2;
        boolean foundFindByPrimaryKey = false;

        writeHeader(out);
        writePackage(out);

        out.pp("public class " + genHome + " extends com.dallalin.ejb.Home implements " + home + " {");
        out.i();
        out.pp();
        out.pp(genMetaData + " ejbMetaData = new " + genMetaData + "(this);");
        out.pp();

        out.pp("public " + genHome + "() throws java.rmi.RemoteException {");
        out.i();
        Enumeration envNames = environment.propertyNames();
        while (envNames.hasMoreElements()) {
            String key = (String) envNames.nextElement();
            out.pp("environment.put(\"" + key + "\", \"" + environment.get(key) + "\");");
        }
        out.op("}");
        out.pp();
        switch (type) {
            case SESSION:
                out.pp("protected javax.ejb.SessionBean createBean(Class c) throws java.rmi.RemoteException {");
                out.i();
                out.pp("javax.ejb.SessionBean bean = null;");
                out.pp("try {");
                out.i();
                out.pp("bean = (javax.ejb.SessionBean)c.newInstance();");
                if (tracing) {
                    out.pp("com.dallalin.util.Trace.trace(\"newInstance() created " + bean + " \"+bean);");
                }
                out.op("} catch (java.lang.IllegalAccessException ex) {");
                out.i();
                out.pp("com.dallalin.util.Warn.out.println(\"Could not access constructor of " + bean + "\");");
                out.pp("throw new java.rmi.RemoteException(\"Could not create bean\", ex);");
                out.op("} catch (java.lang.InstantiationException ex) {");
                out.i();
                out.pp("com.dallalin.util.Warn.out.println(\"Could new create instance of " + bean + "\");");
                out.pp("throw new java.rmi.RemoteException(\"Could not create bean\", ex);");
                out.op("}");
                if (tracing) {
                    out.pp("com.dallalin.util.Trace.trace(\"Calling setSessionContext on " + bean + " \"+bean);");
                }
                out.pp("com.dallalin.ejb.SessionContext context = new com.dallalin.ejb.SessionContext();");
                out.pp("context.setEnterpriseBean(bean);");
                out.pp("context.setEJBHome(this);");
                out.pp("bean.setSessionContext(context);");
                out.pp("beanContexts.put(bean, context);");
                break;
            case ENTITY:
                out.pp("protected javax.ejb.EntityBean createBean(Class c) throws java.rmi.RemoteException {");
                out.i();
                out.pp("javax.ejb.EntityBean bean = null;");
                out.pp("try {");
                out.i();
                out.pp("bean = (javax.ejb.EntityBean)c.newInstance();");
                if (tracing) {
                    out.pp("com.dallalin.util.Trace.trace(\"newInstance() created " + bean + " \"+bean+\" (within TX)\");");
                }
                out.op("} catch (java.lang.IllegalAccessException ex) {");
                out.i();
                out.pp("com.dallalin.util.Warn.out.println(\"Could not access constructor of " + bean + "\");");
                out.pp("throw new java.rmi.RemoteException(\"Could not create bean\", ex);");
                out.op("} catch (java.lang.InstantiationException ex) {");
                out.i();
                out.pp("com.dallalin.util.Warn.out.println(\"Could new create instance of " + bean + "\");");
                out.pp("throw new java.rmi.RemoteException(\"Could not create bean\", ex);");
                out.op("}");
                if (tracing) {
                    out.pp("com.dallalin.util.Trace.trace(\"Calling setEntityContext on " + bean + " \"+bean);");
                }
                out.pp("com.dallalin.ejb.EntityContext context = new com.dallalin.ejb.EntityContext();");
                out.pp("context.setEnterpriseBean(bean);");
                out.pp("context.setEJBHome(this);");
                out.pp("bean.setEntityContext(context);");
                out.pp("beanContexts.put(bean, context);");
                break;
        }
        out.pp("return bean;");
        out.op("}");
        out.pp();
        out.pp("public javax.ejb.EJBMetaData getEJBMetaData() throws java.rmi.RemoteException {");
        out.ip("return ejbMetaData;");
        out.op("}");
        out.pp();
        out.pp("public void remove(javax.ejb.Handle handle) throws java.rmi.RemoteException, javax.ejb.RemoveException {");
        out.ip("// not implemented");
        out.pp("com.dallalin.util.Trace.method();");
        out.op("}");
        out.pp();
        m1 = homeClass.getMethods();
        m2 = beanClass.getMethods();

        for (int i = 0; i < m1.length; i++) {
            Method m = m1[i];
            Class[] c = m.getExceptionTypes();
            boolean foundRemoteException = false;
            boolean foundFinderException = false;
            boolean foundCreateException = false;
            for (int j = 0; j < c.length; j++) {
                String x = c[j].getName().trim();
                if (x.equals("java.rmi.RemoteException")) {
                    foundRemoteException = true;
                }

                if (x.equals("javax.ejb.FinderException")) {
                    foundFinderException = true;
                }

                if (x.equals("javax.ejb.CreateException")) {
                    foundCreateException = true;
                }
            }

            if (!foundRemoteException) {
                abort(200);  // Home interface method does not include java.rmi.RemoteException
            }

            if (m.getName().equals("create")) {
                if (!foundCreateException) {
                    abort(201);  // Home interface create() method does not include javax.ejb.CreateException
                }

                // Write the create() signature from the home interface
                out.pp0("public " + m.getReturnType().getName() + " " + m.getName() + "(");
                c = m.getParameterTypes();
                StringBuffer paramList = new StringBuffer("(");
                int j;
                for (j = 0; j < c.length; j++) {
                    if (j > 0) {
                        out.pn0(", ");
                        paramList.append(", ");
                    }
                    out.pn0(c[j].getName().trim() + " $_param" + j);
                    paramList.append("$_param" + j);
                }
                paramList.append(")");
                String params = paramList.toString();
                out.pn0(")");

                // Now let's find the matching ejbCreate/ejbPostCreate method in bean

                Method ejbCreateMethod = null;
                Method ejbPostCreateMethod = null;

                Class[] requiredParams = m.getParameterTypes();
                for (j = 0; j < m2.length; j++) {
                    Method y = m2[j];
                    if ((y.getName().equals("ejbCreate") || y.getName().equals("ejbPostCreate"))) {
                        // Now we have to check if all the parameters match
                        Class[] methParams = y.getParameterTypes();
                        if (requiredParams.length == methParams.length) {
                            boolean success = true;
                            for (int k = 0; k < requiredParams.length; k++) {
                                if (!requiredParams[k].getName().equals(methParams[k].getName())) {
                                    success = false;
                                    break;
                                }
                            }
                            if (success) {
                                if (y.getName().equals("ejbCreate")) {
                                    ejbCreateMethod = y;
                                } else if (y.getName().equals("ejbPostCreate")) {
                                    ejbPostCreateMethod = y;
                                }
                            }
                        }
                    }
                }
                if (ejbCreateMethod == null) {
                    abort(msg(202) + ":\n" + m);  // Cannot find matching ejbCreate() in bean class
                }

                // Special case. If we are entity bean and bean managed persistence we must match the return type, otherwise not
                if (type != SESSION && !containerManaged) {
                    if (!ejbCreateMethod.getReturnType().getName().equals(primaryKeyClassName) &&
                            !ejbCreateMethod.getReturnType().getName().equals("java.lang." + primaryKeyClassName))
                                abort(msg(218) + ": primaryKeyClassName=" + primaryKeyClassName + ", return type=" + ejbCreateMethod.getReturnType().getName()); // Primary key type does not match ejbCreate() return type
                } else if (!ejbCreateMethod.getReturnType().getName().equals("void")) {
                    abort(219); // ejbCreate() return type must be void
                }
                // Now let's gather the list of exceptions we need to throw
                Hashtable exceptions = new Hashtable();
                Class[] ejbCreateMethodExceptions = ejbCreateMethod.getExceptionTypes();
                for (j = 0; j < ejbCreateMethodExceptions.length; j++) {
                    exceptions.put(ejbCreateMethodExceptions[j].getName(), "null");
                }
                if (type == ENTITY && ejbPostCreateMethod != null) {
                    Class[] ejbPostCreateMethodExceptions = ejbPostCreateMethod.getExceptionTypes();
                    for (j = 0; j < ejbPostCreateMethodExceptions.length; j++) {
                        exceptions.put(ejbPostCreateMethodExceptions[j].getName(), "null");
                    }
                }
                // Some standard throws
                out.pn0(" throws java.rmi.RemoteException, javax.ejb.CreateException");
                for (Enumeration x = exceptions.keys(); x.hasMoreElements(); ) {
                    String exc = (String) x.nextElement();
                    if (!exc.equals("java.rmi.RemoteException") && !exc.equals("javax.ejb.CreateException")) {
                        out.pn0(", "+exc);
                    }
                }

                out.pn(" {");
                out.i();
                out.pp("com.dallalin.util.Trace.method();");
                if (containerManaged) {
                    out.pp("javax.jts.UserTransaction tx = com.dallalin.ejb.CurrentTransactions.getCurrentTransaction();");
                }
                if (containerManaged) {
                    out.pp("com.dallalin.ejb.SQLConnection sqlconn = null;");
                }
                out.pp("try {");
                out.i();
                out.pp(genBean + " bean = (" + genBean + ")createBean(" + genBean + ".class);");
                if (containerManaged) {
                    out.pp("sqlconn = com.dallalin.ejb.SQLConnection.allocate(\""+dbURL+"\", \""+dbUser+"\", \""+dbPassword+"\");");
                    out.pp("com.dallalin.util.Assert.isNotNull(sqlconn, \"SQLConnection not returned from allocate\");");
                    out.pp("bean.sqlconn = sqlconn;");
                }
                switch (type) {
                    case SESSION:
                        out.pp("com.dallalin.util.Trace.trace(\"Calling ejbCreate() on bean\");");
                        out.pp("bean.ejbCreate" + params + ";");
                        break;
                    case ENTITY:
                        if (containerManaged) {
                            out.pp("bean.ejbCreate" + params + ";");
                            out.pp(primaryKeyClassName + " primaryKey = new " + primaryKeyClassName + "();");
                            Vector pkFieldsVector = new Vector();
                            for (int k = 0; k < primaryKeyFields.length; k++) {
                                out.pp("primaryKey."+primaryKeyFields[k].getName() + " = bean."+primaryKeyFields[k].getName() + ";");
                                pkFieldsVector.addElement(primaryKeyFields[k].getName());
                            }
                            Method[] pkMethods = primaryKeyClass.getMethods();
                            for (int k = 0; k < pkMethods.length; k++) {
                                if (pkMethods[k].getName().equals("beforeInsert")) {
                                    out.pp("primaryKey.beforeInsert(sqlconn.getConnection());");
                                }
                            }

                            // Now let's do the insert
                            // First we get a Connection:
                            out.pp("java.sql.Connection conn = sqlconn.getConnection();");

                            // Now then, we need to build up the SQL query from
                            // the deployment descriptor information
                            if (table == null) {
                                abort(207);  // table name has not been specified
                            }

                            // The following code dynamically constructs
                            // the appropriate SQL statement. It is made
                            // complicated because we have to deal with fields
                            // that are set to null by not including them
                            // in the insert statement if their values are
                            // null.
                            out.pp("StringBuffer sqlbuf = new StringBuffer();");
                            out.pp("StringBuffer sqlFields = new StringBuffer();");
                            out.pp("StringBuffer sqlQMarks = new StringBuffer();");

                            Enumeration en2 = pkFieldsHash.keys();
                            while (en2.hasMoreElements()) {
                                String key = (String) en2.nextElement();
                                Field f = (Field) pkFieldsHash.get(key);
                                if (f.getType().isPrimitive()) {
                                    // handle primitives
                                    out.pp("sqlFields.append(\",\").append(\""+key+"\");");
                                    out.pp("sqlQMarks.append(\",?\");");
                                } else {
                                    // handle objects
                                    out.pp("if (primaryKey."+key+"!=null) {");
                                    out.ip("sqlFields.append(\",\").append(\""+key+"\");");
                                    out.pp("sqlQMarks.append(\",?\");");
                                    out.op("}");
                                }
                            }

                            Enumeration en3 = nonpkFieldsHash.keys();
                            while (en3.hasMoreElements()) {
                                String key = (String) en3.nextElement();
                                out.pp("sqlFields.append(\",\").append(\""+key+"\");");
                                out.pp("sqlQMarks.append(\",?\");");
                            }

                            out.pp("sqlFields.append(\")\");");
                            out.pp("sqlFields.setCharAt(0, '(');");
                            out.pp("sqlQMarks.append(\")\");");
                            out.pp("sqlQMarks.setCharAt(0, '(');");
                            out.pp("sqlbuf.append(\"insert into " + table + " \").append(sqlFields.toString()).append(\" values \").append(sqlQMarks.toString());");

                            // Now prepare the statement
                            out.pp("java.sql.PreparedStatement pstmt = conn.prepareStatement(sqlbuf.toString());");
                            out.pp("int n=1;");

                            // Now we need to look through the list of
                            // primary key fields and use the
                            // PreparedStatement set*() methods
                            Enumeration en = pkFieldsHash.elements();
                            while (en.hasMoreElements()) {
                                Field f = (Field)en.nextElement();
                                Class c2 = f.getType();

                                // Depending on whether this field is primitive
                                // or an object, we use different methods
                                // for passing to the query.
                                if (c2.isPrimitive()) {
                                    // This is a primitive type field. First
                                    // get the correct PreparedStatement
                                    // method name
                                    String methodName = c2.getName().substring(0,1).toUpperCase()+c2.getName().substring(1);
                                    out.pp0("pstmt.set"+methodName);
                                    out.pn("(n++, primaryKey."+f.getName()+");");
                                } else {
                                    // Must be an object field
                                    out.pp("if (primaryKey."+f.getName()+"!=null) {");
                                    out.i();
                                    out.pp0("pstmt.setObject");
                                    out.pn("(n++, primaryKey."+f.getName()+");");
                                    out.op("}");
                                }
                            }

                            // Now we need to look through the list of
                            // non primary key fields and use the
                            // PreparedStatement set*() methods
                            en = nonpkFieldsHash.elements();
                            while (en.hasMoreElements()) {
                                Field f = (Field)en.nextElement();
                                Class c2 = f.getType();

                                // Depending on whether this field is primitive
                                // or an object, we use different methods
                                // for passing to the query.
                                if (c2.isPrimitive()) {
                                    // This is a primitive type field. First
                                    // get the correct PreparedStatement
                                    // method name
                                    String methodName = c2.getName().substring(0,1).toUpperCase()+c2.getName().substring(1);
                                    out.pp0("pstmt.set"+methodName);
                                } else {
                                    // Must be an object field
                                    out.pp0("pstmt.setObject");
                                }
                                out.pn("(n++, bean."+f.getName()+");");
                            }

                            // Now we execute the update
                            out.pp("pstmt.executeUpdate();");
                            out.pp("pstmt.close();");

                            // Call afterInsert on the primary key if it has one
                            for (int k = 0; k < pkMethods.length; k++) {
                                if (pkMethods[k].getName().equals("afterInsert")) {
                                    out.pp("primaryKey.afterInsert(sqlconn.getConnection());");
                                }
                            }
                            out.pp();

                            out.pp("bean.primaryKey = primaryKey;");
                        } else {
                            out.pp("com.dallalin.util.Trace.trace(\"Calling ejbCreate() on bean\");");
                            out.pp(primaryKeyClassName + " primaryKey = bean.ejbCreate" + params + ";");
                        }
                        break;
                }

                // Now let's create the EJBObject
                switch (type) {
                    case SESSION:
                        if (debug) {
                            out.pp("System.out.println(\"" + genHome + ": Creating ejbObject\");");
                        }
                        out.pp(genRemote + " ejbObject = new " + genRemote + "(this);");
                        break;
                    case ENTITY:
                        if (debug) {
                            out.pp("System.out.println(\"" + genHome + ": Creating ejbObject\");");
                        }
                        out.pp(genRemote + " ejbObject = new " + genRemote + "(this, primaryKey);");
                        out.pp("com.dallalin.ejb.EntityContext ctx = (com.dallalin.ejb.EntityContext)beanContexts.get(bean);");
                        out.pp("ctx.primaryKey = primaryKey;");
                        out.pp("ctx.ejbObject = ejbObject;");
                        out.pp("ctx.state = com.dallalin.ejb.EntityContext.READY;");
                        break;
                }
                if (type == ENTITY && ejbPostCreateMethod != null) {
                    out.pp();
                    if (debug) {
                        out.pp("System.out.println(\"" + genHome + ": Calling ejbPostCreate() on bean\");");
                    }
                    out.pp("bean.ejbPostCreate" + params + ";");
                }
                out.pp();
                if (debug) {
                    out.pp("System.out.println(\"" + genHome + ": Patching\");");
                }
                out.pp("ejbObject.readyBeans.push(bean);");
                if (type == ENTITY) {
                    out.pp("ejbObjects.put(primaryKey, ejbObject);");
                }
                out.pp();
                if (debug) {
                    out.pp("System.out.println(\"" + genHome + ": Return ejbObject\");");
                }
                out.pp("return ejbObject;");
                if (containerManaged) {
                    out.op("} catch (java.sql.SQLException ex) {");
                    out.ip("throw new java.rmi.RemoteException(\"Database error\", ex);");
                }
                // Now catch all the declared exceptions
                for (Enumeration en = exceptions.keys(); en.hasMoreElements(); ) {
                    String exc = (String) en.nextElement();
                    if (!exc.equals("java.rmi.RemoteException") && !exc.equals("java.lang.Exception")) {
                        out.op("} catch (" + exc + " ex) {");
                        out.ip("throw ex;");
                    }
                }
                out.op("} catch (java.rmi.RemoteException ex) {");
                out.i();
                if (logging) {
                    out.pp("com.dallalin.util.Warn.out.println(\"" + genHome + ": System-level exception- \"+ex);");
                }
                if (logging) {
                    out.pp("ex.printStackTrace(com.dallalin.util.Warn.out);");
                }
                out.pp("throw ex;");
                out.op("} catch (Exception ex) {");
                out.i();
                if (logging) {
                    out.pp("com.dallalin.util.Warn.out.println(\"" + genHome + ": Unchecked exception- \"+ex);");
                }
                if (logging) {
                    out.pp("ex.printStackTrace(com.dallalin.util.Warn.out);");
                }
                out.pp("throw new java.rmi.RemoteException(\"Unchecked exception\", ex);");
                if (containerManaged) {
                    out.op("} finally {");
                    out.ip("if (tx==null && sqlconn!=null) {");
                    out.ip("sqlconn.recycle();");
                    out.op("}");
                }
                out.op("}");
                out.op("}");
                out.pp();

            } else if (m.getName().startsWith("find")) {
                if (!foundFinderException) {
                    abort(203); // Home interface finder method does not include javax.ejb.FinderException
                }
                if (type == SESSION) {
                    abort(204); // Session beans cannot have finder methods
                }
                if (m.getName().equals("findByPrimaryKey")) {
                    foundFindByPrimaryKey = true;
                }

                // Write the findXXXX() signature from the home interface
                out.pp0("public " + m.getReturnType().getName() + " " + m.getName() + "(");
                c = m.getParameterTypes();
                int j;
                StringBuffer paramList = new StringBuffer("(");
                for (j = 0; j < c.length; j++) {
                    if (j > 0) {
                        out.pn0(", ");
                        paramList.append(", ");
                    }
                    out.pn0(c[j].getName().trim() + " $_param" + j);
                    paramList.append("$_param" + j);
                }
                paramList.append(")");
                String params = paramList.toString();
                out.pn0(")");

                // Now let's find the matching findXXXXX() method in the bean

                Method finderMethod = null;

                Class[] requiredParams = m.getParameterTypes();
                String finderName = "ejbF"+m.getName().substring(1);
                for (j = 0; j < m2.length; j++) {
                    Method y = m2[j];
                    if ((y.getName().equals(finderName))) {
                        // Now we have to check if all the parameters match
                        Class[] methParams = y.getParameterTypes();
                        if (requiredParams.length == methParams.length) {
                            boolean success = true;
                            for (int k = 0; k < requiredParams.length; k++) {
                                if (!requiredParams[k].getName().equals(methParams[k].getName())) {
                                    success = false;
                                    break;
                                }
                            }
                            if (success) {
                                finderMethod = y;
                            }
                        }
                    }
                }

                // Special cases. If we are entity bean and using bean managed persistence
                // we have to return an Enumeration or the primary key class.
                if (type == ENTITY && !containerManaged) {
                    boolean success = false;
                    if (m.getReturnType().equals(java.util.Enumeration.class)
                            && finderMethod.getReturnType().equals(java.util.Enumeration.class)) {
                        success = true;
                    }
                    String x = finderMethod.getReturnType().getName();
                    if (x.equals(primaryKeyClassName) || x.equals("java.lang." + primaryKeyClassName)) {
                        success = true;
                    }
                    if (!success) {
                        if (!m.getReturnType().equals(java.util.Enumeration.class)
                                && !finderMethod.getReturnType().equals(java.util.Enumeration.class)
                        ) {
                            abort(msg(224));
                        } else {
                            abort(232);
                        }
                    }
                }

                // Now let's gather the list of exceptions we need to throw
                Hashtable exceptions = new Hashtable();
                Class[] finderMethodExceptions;
                if (containerManaged) {
                    finderMethodExceptions = new Class[0];
                } else {
                    if (finderMethod == null) {
                        abort(msg(205) + ":\n" + m);  // Cannot find matching finderXXXX() in bean class
                    }
                    finderMethodExceptions = finderMethod.getExceptionTypes();
                }
                for (j = 0; j < finderMethodExceptions.length; j++) {
                    exceptions.put(finderMethodExceptions[j].getName(), "null");
                }

                // Some standard throws
                out.pn0(" throws java.rmi.RemoteException, javax.ejb.FinderException");
                for (Enumeration x = exceptions.keys(); x.hasMoreElements(); ) {
                    String exc = (String) x.nextElement();
                    if (!exc.equals("java.rmi.RemoteException") && !exc.equals("javax.ejb.FinderException")) {
                        out.pn0(", "+exc);
                    }
                }

                out.pn(" {");
                out.i();
                out.pp("com.dallalin.util.Trace.method();");
                if (containerManaged) {
                    out.pp("com.dallalin.ejb.SQLConnection sqlconn = null;");
                }
                out.pp("try {");
                out.i();
                out.pp("if (available.empty()) available.push((" + genBean + ")createBean(" + genBean + ".class));");
                out.pp(bean + " bean = (" + bean + ")available.pop();");

                String returnType = m.getReturnType().getName();

                // If we are using container managed persistence we gather
                // the results from the database and return a primary key
                // If on the other hand we are using bean managed then
                // we must get an enumeration or primary key from the finderXXX
                // method.
                if (containerManaged) {

                    // Now, if we are doing a findByPrimaryKey
                    if (m.getName().equals("findByPrimaryKey")) {
                        if (debug) {
                            out.pp("System.out.println(\"" + genHome + ": Finding record(s)\");");
                        }
                        out.pp("sqlconn = com.dallalin.ejb.SQLConnection.allocate(\""+dbURL+"\", \""+dbUser+"\", \""+dbPassword+"\");");
                        out.pp("com.dallalin.util.Assert.isNotNull(sqlconn, \"SQLConnection not returned from allocate\");");

                        // First we get a Connection:
                        out.pp("java.sql.Connection conn = sqlconn.getConnection();");

                        // Now then, we need to build up the SQL query from
                        // the deployment descriptor information
                        StringBuffer sqlbuf = new StringBuffer();
                        StringBuffer fieldsList = new StringBuffer();
                        StringBuffer whereClause = new StringBuffer();

                        Enumeration en2 = nonpkFieldsHash.elements();
                        while (en2.hasMoreElements()) {
                            Field f = (Field) en2.nextElement();
                            fieldsList.append(",").append(f.getName());
                        }
                        fieldsList.setCharAt(0, ' ');

                        en2 = pkFieldsHash.keys();
                        while (en2.hasMoreElements()) {
                            String key = (String) en2.nextElement();
                            whereClause.append(" and ").append(key+"=?");
                        }

                        if (table == null) {
                            abort(207);  // table name has not been specified
                        }

                        sqlbuf.append("select").append(fieldsList.toString()).append(" from " + table).append(" where ").append(whereClause.toString().substring(5));
                        out.pp("java.sql.PreparedStatement pstmt = conn.prepareStatement(\"" + sqlbuf + "\");");

                        // Now we need to look through the list if
                        // primary key fields and use the
                        // PreparedStatement set*() methods
                        int n = 1;
                        en2 = pkFieldsHash.elements();
                        while (en2.hasMoreElements()) {
                            Field f = (Field)en2.nextElement();
                            Class c2 = f.getType();

                            // Depending on whether this field is primitive
                            // or an object, we use different methods
                            // for passing to the query.
                            if (c2.isPrimitive()) {
                                // This is a primitive type field. First
                                // get the correct PreparedStatement
                                // method name
                                String methodName = c2.getName().substring(0,1).toUpperCase()+c2.getName().substring(1);
                                out.pp0("pstmt.set"+methodName);
                            } else {
                                // Must be an object field
                                out.pp0("pstmt.setObject");
                            }
                            out.pn("("+(n++)+", $_param0."+f.getName() +  ");");
                        }
                        // We pull down that field information
                        out.pp("java.sql.ResultSet rs = pstmt.executeQuery();");
                        out.pp("boolean found = rs.next();");
                        out.pp("pstmt.close();");
                        out.pp("if (!found) throw new javax.ejb.ObjectNotFoundException();");

                        out.pp(primaryKeyClassName + " primaryKey = $_param0;");
                    } else {
                        Field[] hfs = homeClass.getFields();
                        for (int y=0; y < hfs.length; y++) {
                            System.out.println("Field: "+hfs[y].getName());
                        }
                    }
                } else {
                    if (returnType.equals("java.util.Enumeration")) {
                        out.pp0("java.util.Enumeration en = bean.ejb");
                    } else {
                        out.pp0(primaryKeyClassName + " primaryKey = bean.ejb");
                    }
                    out.pn0(m.getName().substring(0, 1).toUpperCase() + m.getName().substring(1));
                    out.pn0(params);
                    out.pn(";");
                }
                out.pp("available.push(bean);");
                if (returnType.equals("java.util.Enumeration")) {
                    out.pp("java.util.Vector result = new java.util.Vector();");
                    out.pp("while(en.hasMoreElements()) {");
                    out.i();
                    out.pp(primaryKeyClassName + " primaryKey = (" + primaryKeyClassName + ")en.nextElement();");
                    out.pp(remote + " ejbObject = (" + remote + ")ejbObjects.get(primaryKey);");
                    out.pp("if (ejbObject==null) {");
                    out.ip("ejbObject = new " + genRemote + "(this, primaryKey);");
                    out.pp("ejbObjects.put(primaryKey, ejbObject);");
                    out.op("}");
                    out.pp("result.addElement(ejbObject);");
                    out.op("}");
                    out.pp("return new com.dallalin.ejb.CollectionEnumerator(result);");
                } else {
                    out.pp(remote + " ejbObject = (" + remote + ")ejbObjects.get(primaryKey);");
                    out.pp("if (ejbObject==null) {");
                    out.ip("ejbObject = new " + genRemote + "(this, primaryKey);");
                    out.pp("ejbObjects.put(primaryKey, ejbObject);");
                    out.op("}");
                    out.pp("return ejbObject;");
                }
                if (containerManaged) {
                    out.op("} catch (javax.ejb.FinderException ex) {");
                    out.ip("throw ex;");
                    out.op("} catch (java.sql.SQLException ex) {");
                    out.i();
                    if (debug) {
                        out.pp("System.out.println(\"" + genHome + ": java.sql.SQLException- \"+ex);");
                    }
                    out.pp("throw new javax.ejb.ObjectNotFoundException(\"Could not find "+home+" record with primary key value \"+$_param0);");
                }
                // Now catch all the declared exceptions
                for (Enumeration en = exceptions.keys(); en.hasMoreElements(); ) {
                    String exc = (String) en.nextElement();
                    if (!exc.equals("java.rmi.RemoteException") && !exc.equals("java.lang.Exception")) {
                        out.op("} catch (" + exc + " ex) {");
                        out.ip("throw ex;");
                    }
                }
                out.op("} catch (java.rmi.RemoteException ex) {");
                out.i();
                if (logging) {
                    out.pp("com.dallalin.util.Warn.out.println(\"" + genHome + ": System-level exception- \"+ex);");
                }
                if (logging) {
                    out.pp("ex.printStackTrace(com.dallalin.util.Warn.out);");
                }
                out.pp("throw ex;");
                out.op("} catch (Exception ex) {");
                out.i();
                if (logging) {
                    out.pp("com.dallalin.util.Warn.out.println(\"" + genHome + ": Unchecked exception- \"+ex);");
                }
                if (logging) {
                    out.pp("ex.printStackTrace(com.dallalin.util.Warn.out);");
                }
                out.pp("throw new java.rmi.RemoteException(\"Unchecked exception\", ex);");
                if (containerManaged) {
                    // Outside a transaction the connection goes back to its pool, as in create.
                    out.op("} finally {");
                    out.ip("if (sqlconn!=null && com.dallalin.ejb.CurrentTransactions.getControl()==null) {");
                    out.ip("sqlconn.recycle();");
                    out.op("}");
                }
                out.op("}");
                out.op("}");
                out.pp();
            } else if (m.getName().equals("remove")) {
                // Checks
                Class[] params = m.getParameterTypes();
                if (params.length != 1) {
                    abort(msg(210));  // remove() signature does not match either javax.ejb.Handle or java.lang.Object
                }
                if (params[0].getName().equals("java.lang.Object")) {
                    // Time to generate remove(Object) method
                    Method ejbRemoveMethod = null;
                    for (int j = 0; j < m2.length; j++) {
                        Method y = m2[j];
                        if ((y.getName().equals("ejbRemove"))) {
                            // ejbRemove() takes no parameters
                            Class[] methParams = y.getParameterTypes();
                            if (methParams.length == 0) {
                                ejbRemoveMethod = y;
                                break;
                            }
                        }
                    }

                    if (ejbRemoveMethod == null) {
                        abort(msg(209));  // no ejbRemove() found
                    }
                    out.pp0("public void remove(Object primaryKey)");
                    Hashtable exceptionList = new Hashtable();
                    exceptionList.put("java.rmi.RemoteException", "null");
                    exceptionList.put("javax.ejb.RemoveException", "null");
                    Class[] remover_exceptions = ejbRemoveMethod.getExceptionTypes();
                    for (int j = 0; j < remover_exceptions.length; j++) {
                        exceptionList.put(remover_exceptions[j].getName(), "null");
                    }

                    out.pn0(" throws java.rmi.RemoteException");
                    for (Enumeration en = exceptionList.keys(); en.hasMoreElements(); ) {
                        String ex = (String) en.nextElement();
                        if (!ex.equals("java.rmi.RemoteException")) {
                            out.pn0(", "+ex);
                        }
                    }
                    out.pn(" {");
                    out.i();
                    out.pp("com.dallalin.util.Trace.method();");
                    out.op("}");
                    out.pp();
                } else if (params[0].getName().equals("javax.ejb.Handle")) {
                    // nothing is generated for remove(Handle)
                }
            } else if (!m.getName().equals("getEJBMetaData")) {
                abort(msg(212) + ":\n" + m);  // Interface method does not match either create*, find*, remove*(Object) or remove(Handle)
            }
        }

        // Check for really important findByPrimaryKey method.
        if (!foundFindByPrimaryKey && !containerManaged && type == ENTITY) {
            abort(206);  // EJB interface does not contain findByPrimaryKey()
        }

        out.op("}");
    }


    /**
     *  Generates the EJBObject stub
     *
     *@param  out           Output stream
     *@exception  Exception Thrown if error occurs
     */
    public void generateRemote(IndentedStream out) throws Exception {

        writeHeader(out);
        writePackage(out);

        out.pp("public class " + genRemote + " extends com.dallalin.ejb.Remote implements " + remote + " {");
        out.ip();
        switch (type) {
            case SESSION:
                out.pp("public " + genRemote + "(com.dallalin.ejb.Home home) throws java.rmi.RemoteException {");
                out.ip("super(home);");
                if (tracing) {
                    out.pp("com.dallalin.util.Trace.method();");
                }
                out.op("}");
                break;
            case ENTITY:
                out.pp("public " + genRemote + "(com.dallalin.ejb.Home home, " + primaryKeyClassName + " primaryKey) throws java.rmi.RemoteException {");
                out.ip("super(home, primaryKey);");
                if (tracing) {
                    out.pp("com.dallalin.util.Trace.method();");
                }
                out.op("}");
                break;
        }
        out.pp();
        switch (type) {
            case SESSION:
                out.pp("protected javax.ejb.SessionBean createBean(Class c) throws java.rmi.RemoteException {");
                out.i();
                out.pp("javax.ejb.SessionBean bean = null;");
                out.pp("try {");
                out.i();
                out.pp("bean = (javax.ejb.SessionBean)c.newInstance();");
                if (tracing) {
                    out.pp("com.dallalin.util.Trace.trace(\"newInstance() created " + bean + " \"+bean+\" (within TX)\");");
                }
                out.op("} catch (java.lang.IllegalAccessException ex) {");
                out.i();
                out.pp("com.dallalin.util.Warn.out.println(\"Could not access constructor of " + bean + "\");");
                out.pp("throw new java.rmi.RemoteException(\"Could not create bean\", ex);");
                out.op("} catch (java.lang.InstantiationException ex) {");
                out.i();
                out.pp("com.dallalin.util.Warn.out.println(\"Could new create instance of " + bean + "\");");
                out.pp("throw new java.rmi.RemoteException(\"Could not create bean\", ex);");
                out.op("}");
                if (tracing) {
                    out.pp("com.dallalin.util.Trace.trace(\"Calling setSessionContext on " + bean + " \"+bean);");
                }
                out.pp("com.dallalin.ejb.SessionContext context = new com.dallalin.ejb.SessionContext();");
                out.pp("context.setEnterpriseBean(bean);");
                out.pp("context.setEJBHome(home);");
                out.pp("bean.setSessionContext(context);");
                out.pp("home.beanContexts.put(bean, context);");
                break;
            case ENTITY:
                out.pp("protected javax.ejb.EntityBean createBean(Class c) throws java.rmi.RemoteException {");
                out.i();
                out.pp("javax.ejb.EntityBean bean = null;");
                out.pp("try {");
                out.i();
                out.pp("bean = (javax.ejb.EntityBean)c.newInstance();");
                if (tracing) {
                    out.pp("com.dallalin.util.Trace.trace(\"newInstance() created " + bean + " \"+bean+\" (within TX)\");");
                }
                out.op("} catch (java.lang.IllegalAccessException ex) {");
                out.i();
                out.pp("com.dallalin.util.Warn.out.println(\"Could not access constructor of " + bean + "\");");
                out.pp("throw new java.rmi.RemoteException(\"Could not create bean\", ex);");
                out.op("} catch (java.lang.InstantiationException ex) {");
                out.i();
                out.pp("com.dallalin.util.Warn.out.println(\"Could new create instance of " + bean + "\");");
                out.pp("throw new java.rmi.RemoteException(\"Could not create bean\", ex);");
                out.op("}");
                if (tracing) {
                    out.pp("com.dallalin.util.Trace.trace(\"Calling setEntityContext on " + bean + " \"+bean);");
                }
                out.pp("com.dallalin.ejb.EntityContext context = new com.dallalin.ejb.EntityContext();");
                out.pp("context.setEnterpriseBean(bean);");
                out.pp("context.setEJBHome(home);");
                out.pp("bean.setEntityContext(context);");
                out.pp("home.beanContexts.put(bean, context);");
                break;
        }
        out.pp("return bean;");
        out.op("}");
        out.pp();

        // Session beans were given a SessionContext by createBean, entity beans an EntityContext
        String context = (type == ENTITY ? "com.dallalin.ejb.EntityContext" : "com.dallalin.ejb.SessionContext");
        out.pp("protected void ejbActivateBean(" + genBean + " bean) throws java.rmi.RemoteException {");
            out.i();
            out.pp(context + " ctx = (" + context + ")home.beanContexts.get(bean);");
            if (type == ENTITY) out.pp("ctx.primaryKey = primaryKey;");
            out.pp("ctx.ejbObject = this;");
            out.pp("ctx.state = " + context + ".READY;");
        if (tracing) {
            out.pp("com.dallalin.util.Trace.trace(\"Calling ejbActivate on " + genBean + " \"+bean);");
        }
        out.pp("bean.ejbActivate();");
        out.op("}");
        out.pp();
        out.pp("protected void ejbPassivateBean(" + genBean + " bean) throws java.rmi.RemoteException {");
            out.i();
            out.pp(context + " ctx = (" + context + ")home.beanContexts.get(bean);");
            if (type == ENTITY) out.pp("ctx.primaryKey = null;");
            out.pp("ctx.ejbObject = null;");
            out.pp("ctx.state = " + context + ".AVAILABLE;");
        if (tracing) {
            out.pp("com.dallalin.util.Trace.trace(\"Calling ejbPassivate on " + genBean + " \"+bean);");
        }
        out.pp("bean.ejbPassivate();");
        out.op("}");
        out.pp();

        out.pp("public void remove() throws java.rmi.RemoteException, javax.ejb.RemoveException {");
        out.ip("// not implemented");
        out.op("}");
        out.pp();
        Method[] methods = remoteClass.getMethods();

        // check there is a one-to-one association between the methods
        // in the bean and the remote interface by using reflection
        for(int i=0;i<methods.length;i++) {
            Method m = methods[i];
            Class[] params = m.getParameterTypes();

            Method m2 = null;
            boolean inEJBObject = false;
            // first of all check to see if the method in question is in
            // EJBObject
            Method[] eoMethods = javax.ejb.EJBObject.class.getMethods();
            for(int j=0;j<eoMethods.length && !inEJBObject;j++) {
                if(m.getName().equals(eoMethods[j].getName())) {
                    // now we have to check if all the parameters match
                    Class[] eoParams = eoMethods[j].getParameterTypes();
                    boolean mismatch = false;
                    for(int k=0;k<eoParams.length;k++) {
                        if(!eoParams[k].getName().equals(params[k].getName())) {
                            mismatch = true;
                            break;
                        }
                    }
                    if(!mismatch) inEJBObject = true;
                }
            }
            if(!inEJBObject) {
                // The method is not one of EJBObject's own, so generate it
                out.pp0("public ");
                StringBuffer buf = new StringBuffer();
                int arrayDepth = 0;
                Class cls = m.getReturnType();
                while(cls.isArray()) {
                    arrayDepth++;
                    cls = cls.getComponentType();
                }
                buf.append(cls.getName());
                for(int j=0;j<arrayDepth;j++) {
                    buf.append("[]");
                }
                String retType = buf.toString();

                out.pn0(retType);
                out.pn0(" "+m.getName()+"(");
                for(int j=0;j<params.length;j++) {
                    if(j>0) out.pn0(", ");
                    cls = params[j];
                    arrayDepth = 0;
                    while(cls.isArray()) {
                        arrayDepth++;
                        cls = cls.getComponentType();
                    }
                    out.pn0(cls.getName());
                    for(int k=0;k<arrayDepth;k++) {
                        out.pn0("[]");
                    }
                    out.pn0(" $_param"+j);
                }
                out.pn0(")");

                // and again, this time for the matching bean method
                Method[] bmethods = beanClass.getMethods();
                Class[] be = null;
                boolean failed = false;
                for(int j=0;j<bmethods.length;j++) {
                    failed = false;
                    if(bmethods[j].getName().equals(m.getName()) &&
                        bmethods[j].getReturnType().getName()==m.getReturnType().getName()) {
                        // now we have to check if all the parameters match
                        Class[] bmethodParams = bmethods[j].getParameterTypes();
                        if(bmethodParams.length != params.length) continue;

                        for(int k=0;k<bmethodParams.length;k++) {
                            if(!bmethodParams[k].getName().equals(params[k].getName())) {
                                failed = true;
                                break;
                            }
                        }
                        if(!failed) {
                            m2 = bmethods[j];
                            be = m2.getExceptionTypes();
                            break;
                        }
                    }
                }
                if(m2==null)
                    abort(msg(221)+":\n"+m);

                // we now have to throw all the exceptions that these methods
                // throw - and there should be at least one of them
                // RemoteException since it is EJBObject

                failed = true;
                Class[] e = m.getExceptionTypes();
                for(int j=0;j<e.length;j++) {
                    if(j==0) out.pn0(" throws ");
                    else out.pn0(", ");
                    String name = e[j].getName();
                    if(name.equals("java.rmi.RemoteException"))
                        failed = false;
                    out.pn0(name);
                }
                Vector v = new Vector();
                for(int j=0;j<e.length;j++) {
                    v.addElement(e[j].getName());
                }
                for(int j=0;j<be.length;j++) {
                    if(!v.contains(be[j].getName()))
                        abort(msg(233)+":\n"+be[j].getName());
                }
                if(failed)
                    abort(220);  // method does not throw remote exception

                out.pn(" {");
                out.i();
                if(tracing)
                    out.pp("com.dallalin.util.Trace.method();");
                if(profiling)
                    out.pp("com.dallalin.util.Prof.reset();");

                // First get the current transaction.
                // Note: this will be null if there is no transaction context
                out.pp("javax.jts.UserTransaction tx = com.dallalin.ejb.CurrentTransactions.getCurrentTransaction();");
                out.pp("com.dallalin.ejb.ots.Control control = com.dallalin.ejb.CurrentTransactions.getControl();");

                out.pp(genBean+" bean = null;");  // here we define an available bean for invoking

                if(!retType.equals("void")) {
                    out.pp(retType+" result;");
                }

                // find the transaction descriptors
                // The semantics are so:
                //  o   for every method call there is always a default ControlDescriptor
                //  o   for a particular method, there may be a specific ControlDescriptor defined.
                //  o   if there is a specific ControlDescriptor, then this should be used
                //  o   if there is no specific ControlDescriptor, then the default one should be used

                ControlDescriptor[] cds = descriptor.getControlDescriptors();
                ControlDescriptor defaultDescriptor = null;
                ControlDescriptor cd = null;
                if(cds!=null) {
                    for(int j=0;j<cds.length;j++) {
                        Method method = cds[j].getMethod();
                        if(method==null)
                            defaultDescriptor = cds[j];
                        else if(method.equals(m))
                            cd = cds[j];
                    }
                }
                int transactionAttribute = -1;
                if(cd!=null)
                    transactionAttribute = cd.getTransactionAttribute();
                if(transactionAttribute == -1)
                    if(defaultDescriptor!=null)
                        transactionAttribute = defaultDescriptor.getTransactionAttribute();
                // add some information to the source to determine the transaction type
                switch(transactionAttribute) {
                case ControlDescriptor.TX_NOT_SUPPORTED:
                    out.pp("// TX_NOT_SUPPORTED");
                    break;
                case ControlDescriptor.TX_BEAN_MANAGED:
                    out.pp("// TX_BEAN_MANAGED");
                    break;
                case ControlDescriptor.TX_REQUIRED:
                    out.pp("// TX_REQUIRED");
                    break;
                case ControlDescriptor.TX_SUPPORTS:
                    out.pp("// TX_SUPPORTS");
                    break;
                case ControlDescriptor.TX_REQUIRES_NEW:
                    out.pp("// TX_REQUIRES_NEW");
                    break;
                case ControlDescriptor.TX_MANDATORY:
                    out.pp("// TX_MANDATORY");
                    break;
                default:
                    out.pp("// No transaction mode selected");
                    break;
                }
                switch(transactionAttribute) {
                case ControlDescriptor.TX_NOT_SUPPORTED:
                case ControlDescriptor.TX_BEAN_MANAGED:
                    // Suspend any transaction if found
                    out.pp("if (tx!=null) com.dallalin.ejb.CurrentTransactions.suspend();");
                    out.pp("tx=null;");
                    break;
                case ControlDescriptor.TX_REQUIRED:
                    // If there is as yet no tx associated with this thread
                    // then let's create our own. Otherwise, we won't do anything
                    // here.
                    out.pp("boolean myTransaction = false;");
                    out.pp("if (tx==null) {");
                    out.ip("tx = com.dallalin.ejb.CurrentTransactions.getUserTransaction();");
                    out.pp("tx.begin();");
                    out.pp("myTransaction = true;");
                    out.op("}");
                    break;
                case ControlDescriptor.TX_SUPPORTS:
                    break;
                case ControlDescriptor.TX_REQUIRES_NEW:
                    // Put oldtx on ice
                    out.pp("if (tx!=null) com.dallalin.ejb.CurrentTransactions.suspend();");
                    out.pp("javax.jts.UserTransaction oldtx = tx;");
                    // and run in a transaction of its own
                    out.pp("tx = com.dallalin.ejb.CurrentTransactions.getUserTransaction();");
                    out.pp("tx.begin();");
                    break;
                case ControlDescriptor.TX_MANDATORY:
                    // Make sure there is a current transaction
                    out.pp("if (control==null) throw new javax.jts.TransactionRequiredException();");
                    break;
                }
                //  Now we need to determine behavior based on type of bean
                if(type==ENTITY) {
                    if(commitOption==OPTION_B) out.pp("boolean loadit = true;");
                    else out.pp("boolean loadit = false;");
                }

                // First we need to check if this bean is already enlisted in a  transaction    as being used
                // search for the bean in the current enlisted transactions
                out.pp("if (tx!=null) {");
                out.i();
                out.pp("com.dallalin.util.Trace.trace(\"tx!=null\");");
                out.pp("bean = ("+genBean+")txBeans.get(tx);");
                out.pp("if (bean==null) {");
                out.ip("if (readyBeans.isEmpty()) {");
                out.ip("bean = ("+genBean+")createBean("+genBean+".class);");  // here we instantiate a new bean to use
                out.pp("ejbActivateBean(bean);");
                if(type==ENTITY && commitOption != OPTION_B) out.pp("loadit = true;");
                if(containerManaged) out.pp("bean.primaryKey = primaryKey;");
                out.pp("readyBeans.push(bean);");  // we push this onto the stack
                out.op("}");
                out.pp("bean = ("+genBean+")readyBeans.pop();");  // here we pop this bean for our own dedication
                out.pp("txBeans.put(tx, bean);");
                switch(type) {
                case SESSION :
                    Class[] interfaces = beanClass.getInterfaces();
                    for(int j=0;j<interfaces.length;j++) {
                        if(interfaces[j].equals(javax.ejb.SessionSynchronization.class)) {
                            out.pp("com.dallalin.ejb.SessionSynchronization sync = new com.dallalin.ejb.SessionSynchronization(bean);");
                            out.pp("try {");
                            out.ip("com.dallalin.ejb.CurrentTransactions.getControl().get_coordinator().register_synchronization(sync);");
                            // Ok, all being successful, let's now run the afterBegin() hook
                            out.pp("bean.afterBegin();");
                            out.op("} catch (com.dallalin.ejb.ots.UnavailableException ex) {");
                            out.i();
                            out.op("} catch (com.dallalin.ejb.ots.InactiveException ex) {");
                            out.i();
                            out.op("} catch (com.dallalin.ejb.ots.SynchronizationUnavailableException ex) {");
                            out.ip();
                            out.op("}");
                        }
                    }
                    break;
                case ENTITY :
                    // Enlist the entity synchronization
                    out.pp("com.dallalin.ejb.EntitySynchronization sync = new com.dallalin.ejb.EntitySynchronization(txBeans, tx, bean);");
                    out.pp("try {");
                    out.ip("com.dallalin.ejb.CurrentTransactions.getControl().get_coordinator().register_synchronization(sync);");
                    out.op("} catch (com.dallalin.ejb.ots.UnavailableException ex) {");
                    out.i();
                    out.op("} catch (com.dallalin.ejb.ots.InactiveException ex) {");
                    out.i();
                    out.op("} catch (com.dallalin.ejb.ots.SynchronizationUnavailableException ex) {");
                    out.ip();
                    out.op("}");
                    break;
                }

                out.op("}");
                out.op("} else {");
                out.ip("com.dallalin.util.Trace.trace(\"tx==null\");");
                out.pp("if (readyBeans.isEmpty()) {");
                out.ip("bean = ("+genBean+")createBean("+genBean+".class);");  // here we instantiate a new bean to use
                out.pp("ejbActivateBean(bean);");
                if(type==ENTITY && commitOption != OPTION_B) out.pp("loadit = true;");
                if(containerManaged) out.pp("bean.primaryKey = primaryKey;");
                out.pp("readyBeans.push(bean);");  // we push this onto the stack
                out.op("}");
                out.pp("com.dallalin.util.Trace.trace(\"Getting ready bean from ready stack\");");
                out.pp("bean = ("+genBean+")readyBeans.pop();");  // here we pop this bean for our own dedication
                out.op("}");
                if(containerManaged) out.pp("com.dallalin.ejb.SQLConnection sqlconn = null;");
                out.pp("try {");
                out.i();
                if(containerManaged) {
                    out.pp("sqlconn = com.dallalin.ejb.SQLConnection.allocate(\""+dbURL+"\", \""+dbUser+"\", \""+dbPassword+"\");");
                    out.pp("com.dallalin.util.Assert.isNotNull(sqlconn, \"SQLConnection not returned from allocate\");");
                    out.pp("bean.sqlconn = sqlconn;");
                }

                // Here again we have to do something specific to entity beans
                if(type==ENTITY) {
                    // if we weren't able to use a cached bean then we need to load in some information from the database
                    if(commitOption!=OPTION_B) {
                        out.pp("if (loadit) bean.ejbLoad();");
                    } else out.pp("bean.ejbLoad();");
                }

                out.pp("synchronized(bean) {");
                out.i();
                if(profiling)
                    out.pp("System.out.println(com.dallalin.util.Prof.check());");
                if(!retType.equals("void")) {
                    out.pp0("result = ");
                } else {
                    out.pp0("");
                }
                out.pn0("bean.");
                // now call the bean
                out.pn0(m.getName()+"(");
                for(int j=0;j<m.getParameterTypes().length;j++) {
                    if(j>0) out.pn0(", ");
                    out.pn0("$_param"+j);
                }
                out.pn(");");

                if(profiling)
                    out.pp("System.out.println(com.dallalin.util.Prof.check());");
                out.op("}");

                switch(transactionAttribute) {
                case ControlDescriptor.TX_BEAN_MANAGED:
                    out.pp("if (control!=null) com.dallalin.ejb.CurrentTransactions.put(control);");
                    // the rest as under TX_SUPPORTS
                case ControlDescriptor.TX_NOT_SUPPORTED:
                case ControlDescriptor.TX_MANDATORY:
                case ControlDescriptor.TX_SUPPORTS :
                default:
                    if(type==ENTITY) out.pp("if (tx==null) bean.ejbStore();");
                    if(containerManaged) {
                        out.op("} catch (java.sql.SQLException ex) {");
                        out.ip("if (tx!=null) {");
                        out.ip("tx.setRollbackOnly();");
                        out.pp("throw new javax.jts.TransactionRolledbackException(\"Database error during method: \"+ex);");
                        out.op("} else throw new java.rmi.RemoteException(\"Database error during method: \", ex);");
                    }
                    for(int j=0;j<be.length;j++) {
                        out.op("} catch ("+be[j].getName()+" ex) {");
                        out.ip("if (tx!=null) {");
                        out.ip("tx.setRollbackOnly();");
                        out.pp("throw new javax.jts.TransactionRolledbackException(ex.toString());");
                        out.op("} else throw ex;");
                    }
                    out.op("} catch (Exception ex) {");
                    out.ip("if (tx!=null) {");
                    out.ip("tx.setRollbackOnly();");
                    out.pp("throw new javax.jts.TransactionRolledbackException(ex.toString());");
                    out.op("} else throw new java.rmi.RemoteException(\"Unchecked exception\", ex);");

                    // Standard closing of beans from transactions
                    out.op("} finally {");
                    out.ip("if (tx==null) {");
                    out.ip("readyBeans.push(bean);");
                    if(containerManaged) out.pp("if (sqlconn!=null) sqlconn.recycle();");
                    out.op("}");
                    out.op("}");
                    break;
                case ControlDescriptor.TX_REQUIRED:
                    if(containerManaged) {
                        out.op("} catch (java.sql.SQLException ex) {");
                        out.ip("tx.setRollbackOnly();");
                        out.pp("throw new javax.jts.TransactionRolledbackException(\"Database error during method: \"+ex);");
                    }
                    for(int j=0;j<be.length;j++) {
                        out.op("} catch ("+be[j].getName()+" ex) {");
                        out.ip("tx.setRollbackOnly();");
                        out.pp("throw new javax.jts.TransactionRolledbackException(ex.toString());");
                    }
                    out.op("} catch (Exception ex) {");
                    out.ip("tx.setRollbackOnly();");
                    out.pp("throw new javax.jts.TransactionRolledbackException(ex.toString());");

                    // Standard closing of beans from transactions
                    out.op("} finally {");
                    out.ip("if (myTransaction) {");
                    out.ip("try {");
                    out.ip("tx.commit();");
                    out.op("} catch (Exception ex) {");
                    out.ip("throw new java.rmi.RemoteException(\"Commit failed\", ex);");
                    out.op("}");
                    out.op("}");
                    out.op("}");
                    break;
                case ControlDescriptor.TX_REQUIRES_NEW:
                    // Standard closing of beans from transactions
                    out.op("} catch (Exception ex) {");
                    out.ip("tx.setRollbackOnly();");
                    out.pp("throw new java.rmi.RemoteException(\"Transaction failed due to exception\", ex);");
                    // its own transaction ends, and the caller's goes on
                    out.op("} finally {");
                    out.ip("try {");
                    out.ip("tx.commit();");
                    out.op("} catch (Exception ex) {");
                    out.ip("throw new java.rmi.RemoteException(\"Commit failed\", ex);");
                    out.op("} finally {");
                    out.ip("if (oldtx!=null) com.dallalin.ejb.CurrentTransactions.resume();");
                    out.op("}");
                    out.op("}");
                    break;
                }

                if(profiling)
                    out.pp("System.out.println(com.dallalin.util.Prof.check());");

                if(!retType.equals("void")) {
                    out.pp("return result;");
                }
                out.op("}");
                out.pp();
            }
        }
        out.op("}");
        out.pp();

    }


    /**
     *  Generates the bean implementation file
     *
     *@param  out           Output stream
     *@exception  Exception Thrown if error occurs
     */
    public void generateBean(IndentedStream out) throws Exception {

        writeHeader(out);
        writePackage(out);

        out.pp("public class " + genBean + " extends " + bean + " {");
        out.ip();

        // Time to dump out all the Container Managed Persistence fields
        // and put them class level variables

        if (containerManaged) {
            // primary key of the loaded record
            out.pp("Object primaryKey;");
            out.pp("com.dallalin.ejb.SQLConnection sqlconn;");
            out.pp();
            // now write out all the shadow variables for Container
            // Managed Persistence
            for (int i = 0; i < fields.length; i++) {
                out.pp(fields[i].getType().getName() + " _" + fields[i].getName() + ";");
            }
            if (fields.length > 0) {
                out.pp();
            }
        }

        out.pp("public " + genBean + "() throws java.rmi.RemoteException {");
        out.i();
        if (tracing) {
            out.pp("com.dallalin.util.Trace.method();");
        }
        out.op("}");
        out.pp();

        // Now we write out ejbLoad() and ejbStore()
        if (containerManaged) {
            out.pp("public void ejbLoad() throws java.rmi.RemoteException {");
            out.i();
            if (tracing) {
                out.pp("com.dallalin.util.Trace.method();");
            }
            out.pp("super.ejbLoad();");
            out.pp("try {");
            out.i();
            if (debug) {
                out.pp("System.out.println(\"" + genRemote + ": Querying record\");");
            }
            out.pp("java.sql.Connection conn = sqlconn.getConnection();");
            StringBuffer sqlbuf = new StringBuffer();
            StringBuffer fieldsList = new StringBuffer();
            StringBuffer whereClause = new StringBuffer();
            Enumeration en;

            en = nonpkFieldsHash.elements();
            while (en.hasMoreElements()) {
                Field f = (Field) en.nextElement();
                fieldsList.append(",").append(f.getName());
            }

            fieldsList.setCharAt(0, ' ');
            en = pkFieldsHash.keys();
            while (en.hasMoreElements()) {
                String key = (String) en.nextElement();
                whereClause.append(" and ").append(key+"=?");
            }

            if (table == null) {
                abort(207);      // table name has not been specified
            }

            sqlbuf.append("select").append(fieldsList.toString()).append(" from " + table).append(" where ").append(whereClause.toString().substring(5));
            out.pp("java.sql.PreparedStatement pstmt = conn.prepareStatement(\"" + sqlbuf + "\");");

            int n = 1;
            en = pkFieldsHash.elements();
            while (en.hasMoreElements()) {
                Field f = (Field) en.nextElement();
                Class c2 = f.getType();

                if (c2.isPrimitive()) {
                    String methodName = c2.getName().substring(0, 1).toUpperCase() + c2.getName().substring(1);
                    out.pp0("pstmt.set" + methodName);
                } else {
                    out.pp0("pstmt.setObject");
                }
                out.pn("(" + (n++) + ", ((" + primaryKeyClassName + ")primaryKey)." + f.getName() + ");");
                out.pp("_" + f.getName() + " = " + f.getName() + " = ((" + primaryKeyClassName + ")primaryKey)." + f.getName() + ";");
            }

            out.pp("java.sql.ResultSet rs = pstmt.executeQuery();");
            out.pp("if (!rs.next()) throw new java.rmi.RemoteException(\"No row to load bean from\");");

            en = nonpkFieldsHash.elements();
            while (en.hasMoreElements()) {
                Field f = (Field) en.nextElement();
                Class c2 = f.getType();
                out.pp0("_" + f.getName() + " = " + f.getName() + " = ");
                if (c2.isPrimitive()) {
                    String method = c2.getName().substring(0, 1).toUpperCase() + c2.getName().substring(1);
                    out.pn0("rs.get" + method);
                } else {
                    out.pn0("(" + c2.getName() + ")rs.getObject");
                }
                out.pn("(\"" + f.getName() + "\");");
            }
            out.pp("pstmt.close();");
            out.op("} catch (java.sql.SQLException ex) {");
            out.ip("throw new java.rmi.RemoteException(\"Failed to load bean from database\", ex);");
            out.op("}");
            out.op("}");
            out.pp();
            out.pp("public void ejbStore() throws java.rmi.RemoteException {");
            out.i();
            if (tracing) {
                out.pp("com.dallalin.util.Trace.method();");
            }
            out.pp("super.ejbStore();");

            // All right. First step is to check all the fields to see
            // if they have changed since the bean was loaded
            n = nonpkFieldsHash.size();
            if (n > 0) {
                boolean firstTime = true;
                out.pp0("if (");
                en = nonpkFieldsHash.elements();
                while (en.hasMoreElements()) {
                    if (!firstTime) {
                        out.pn0(" && ");
                    }
                    firstTime = false;
                    Field f = (Field) en.nextElement();
                    if (f.getType().isPrimitive()) {
                        out.pn0(f.getName() + " == _" + f.getName());
                    } else {
                        out.pn0(f.getName() + ".equals(_" + f.getName() + ")");
                    }
                }
                out.pn(") return;");
            }

            out.pp("try {");
            out.i();

            if (debug) {
                out.pp("System.out.println(\"" + genRemote + ": Updating record\");");
            }

            // First we get a Connection:
            out.pp("java.sql.Connection conn = sqlconn.getConnection();");

            // Now then, we need to build up the SQL query from
            // the deployment descriptor information
            sqlbuf.setLength(0);
            StringBuffer fieldsList2 = new StringBuffer();

            en = nonpkFieldsHash.elements();
            while (en.hasMoreElements()) {
                Field f = (Field) en.nextElement();
                fieldsList2.append(",").append(f.getName()+"=?");
            }
            fieldsList2.setCharAt(0, ' ');

            if (table == null) {
                abort(207);  // table name has not been specified
            }

            sqlbuf.append("update " + table + " set").append(fieldsList2.toString()).append(" where ").append(whereClause.toString().substring(5));
            out.pp("java.sql.PreparedStatement pstmt = conn.prepareStatement(\"" + sqlbuf + "\");");

            n = 1;
            en = nonpkFieldsHash.elements();
            while (en.hasMoreElements()) {
                Field f = (Field) en.nextElement();
                Class c2 = f.getType();

                if (c2.isPrimitive()) {
                    // This is a primitive type field. First
                    // get the correct PreparedStatement
                    // method name
                    String methodName = c2.getName().substring(0,1).toUpperCase()+c2.getName().substring(1);
                    out.pp0("pstmt.set"+methodName);
                } else {
                    out.pp0("pstmt.setObject");
                }
                out.pn("("+(n++)+", "+f.getName()+");");
            }

            en = pkFieldsHash.elements();
            while (en.hasMoreElements()) {
                Field f = (Field) en.nextElement();
                Class c2 = f.getType();

                if (c2.isPrimitive()) {
                    // This is a primitive type field. First
                    // get the correct PreparedStatement
                    // method name
                    String methodName = c2.getName().substring(0,1).toUpperCase()+c2.getName().substring(1);
                    out.pp0("pstmt.set"+methodName);
                } else {
                    out.pp0("pstmt.setObject");
                }
                out.pn("("+(n++)+", ((" + primaryKeyClassName + ")primaryKey)." + f.getName() + ");");
            }

            out.pp("pstmt.executeUpdate();");
            out.pp("pstmt.close();");
            out.op("} catch (java.sql.SQLException ex) {");
            out.ip("throw new java.rmi.RemoteException(\"Failed to store bean to database\", ex);");
            out.op("}");

            out.pp();
            out.op("}");
        }
        out.op("}");
    }


    /**
     *  Generates the EJBMetaData class
     *
     *@param  out           Output stream
     *@exception  Exception Thrown if error occurs
     */
    public void generateMetaData(IndentedStream out) throws Exception {
        writeHeader(out);
        writePackage(out);
        out.pp("public class " + genMetaData + " implements javax.ejb.EJBMetaData, java.io.Serializable {");
        out.ip("");
        out.pp("javax.ejb.EJBHome home;");
        out.pp("public " + genMetaData + "(javax.ejb.EJBHome home) {");
        out.ip("this.home = home;");
        out.op("}");
        out.pp();
        out.pp("public javax.ejb.EJBHome getEJBHome() {");
        out.ip("return home;");
        out.op("}");
        out.pp();
        out.pp("public Class getHomeInterfaceClass() {");
        out.ip("return " + genHome + ".class;");
        out.op("}");
        out.pp();
        out.pp("public Class getRemoteInterfaceClass() {");
        out.ip("return " + genRemote + ".class;");
        out.op("}");
        out.pp();
        out.pp("public Class getPrimaryKeyClass() {");
        switch (type) {
            case SESSION:
                out.ip("return null;");
                break;
            case ENTITY:
                out.ip("return " + primaryKeyClassName + ".class;");
                break;
        }
        out.op("}");
        out.pp();
        out.pp("public boolean isSession() {");
        out.i();
        switch (type) {
            case SESSION:
                out.pp("return true;");
                break;
            case ENTITY:
                out.pp("return false;");
                break;
        }
        out.op("}");
        out.pp();
        out.op("}");
    }


    /**
     *  Generates the code needed for communications, such as stubs and skeletons
     *
     *@param  out           Stub stream
     *@param  out2          Skeleton stream
     *@exception  Exception Thrown if error occurs
     */
    public void generateHomeComms(IndentedStream out, IndentedStream out2) throws Exception {
        generateComms(out, out2, genHome, homeClass);
    }


    /**
     *  Generates the code needed for communications, such as stubs and skeletons
     *
     *@param  out            Stub stream
     *@param  out2           Skeleton stream
     *@exception  Exception  Thrown if error occurs
     */
    public void generateRemoteComms(IndentedStream out, IndentedStream out2) throws Exception {
        generateComms(out, out2, genRemote, remoteClass);
    }


    /**
     *  Generates the stubs and skeletons
     *
     *@param  out            Output stream
     *@param  out2           Output stream
     *@param  baseClassName  Base class name
     *@param  interf         Interface class
     *@exception  Exception  Thrown if error occurs
     */
    public void generateComms(IndentedStream out, IndentedStream out2, String baseClassName, Class interf) throws Exception {
        writeHeader(out);
        writeHeader(out2);
        writePackage(out);
        writePackage(out2);

        out.pp("public final class " + baseClassName + "_Stub extends java.rmi.server.RemoteStub implements java.rmi.Remote, " + interf.getName() + " {");
        out.pp();
        out.ip("private static java.rmi.server.Operation[] operations = {");
        out.i();

        out2.pp("public final class " + baseClassName + "_Skel extends java.lang.Object implements java.rmi.server.Skeleton {");
        out2.pp();
        out2.ip("private static java.rmi.server.Operation[] operations = {");
        out2.i();

        Method[] methods = interf.getMethods();
        for (int i = 0; i < methods.length; i++) {
          Method m = methods[i];
          out.pp0("new java.rmi.server.Operation(\"");
          out2.pp0("new java.rmi.server.Operation(\"");
          
            StringBuffer buf = new StringBuffer();
            int arrayDepth = 0;
            Class type = m.getReturnType();
            while (type.isArray()) {
                arrayDepth++;
                type = type.getComponentType();
            }
            buf.append(type.getName());
            for (int j = 0; j < arrayDepth; j++) {
                buf.append("[]");
            }
          String retType = buf.toString();

          out.pn0(retType + " " + m.getName() + "(");
          out2.pn0(retType + " " + m.getName() + "(");

          Class[] params = m.getParameterTypes();

          for (int j = 0; j < params.length; j++) {
              if (j > 0) {
                  out.pn0(", ");
              }
              if (j > 0) {
                out2.pn0(", ");
              }
              type=params[j];
              arrayDepth=0;
              while(type.isArray()) {
                arrayDepth++;
                type=type.getComponentType();
              }
              out.pn0(type.getName());
              out2.pn0(type.getName());
              for(int k=0;k<arrayDepth;k++) {
                out.pn0("[]");
                out2.pn0("[]");
              }
          }
          out.pn0(")\")");
          out2.pn0(")\")");

          if (i != methods.length - 1) {
              out.pn0(",");
              out2.pn0(",");
          }
          out.pn("");
          out2.pn("");
        }
        out.op("};");
        out2.op("};");
        out.pp();
        out2.pp();

        out.pp("private static final long interfaceHash = " + remoteClass.hashCode() + "L;");
        out2.pp("private static final long interfaceHash = " + remoteClass.hashCode() + "L;");
        out.pp();
        out2.pp();

        out.pp("// Constructors");
        out.pp("public " + baseClassName + "_Stub() {");
        out.ip("super();");
        out.pp("com.dallalin.util.Trace.method();");
        out.op("}");
        out.pp("public " + baseClassName + "_Stub(java.rmi.server.RemoteRef rep) {");
        out.ip("super(rep);");
        out.pp("com.dallalin.util.Trace.method();");
        out.op("}");
        out.pp();

        out2.pp("public java.rmi.server.Operation[] getOperations() {");
        out2.pp("com.dallalin.util.Trace.method();");
        out2.ip("return operations;");
        out2.op("}");
        out2.pp();

        out2.pp("public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash) throws java.rmi.RemoteException, Exception {");
        out2.ip("com.dallalin.util.Trace.method();");
        out2.pp("if (hash != interfaceHash) throw new java.rmi.server.SkeletonMismatchException(\"Hash mismatch\");");
        out2.pp(baseClassName + " server = (" + baseClassName + ")obj;");
        out2.pp("switch (opnum) {");


        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];

            StringBuffer buf = new StringBuffer();
            int arrayDepth = 0;
            Class type = m.getReturnType();
            while(type.isArray()) {
                arrayDepth++;
                type = type.getComponentType();
            }
            buf.append(type.getName());
            for(int j=0;j<arrayDepth;j++) {
                buf.append("[]");
            }
            String returnType = buf.toString();

            out.pp0("public " + returnType + " " + m.getName() + "(");
            Class[] params = m.getParameterTypes();

            for(int j=0;j<params.length;j++) {
                if(j>0) out.pn0(", ");
                Class paramType = params[j];
                arrayDepth=0;
                while(paramType.isArray()) {
                    arrayDepth++;
                    paramType=paramType.getComponentType();
                }
                out.pn0(paramType.getName());
                for(int k=0;k<arrayDepth;k++) {
                    out.pn0("[]");
                }
                out.pn0(" $_param"+j);
            }

            out.pn0(")" + " " + "throws ");

            Class[] exceptions = m.getExceptionTypes();
            for (int j = 0; j < exceptions.length; j++) {
                if(j>0) out.pn0(", ");
                out.pn0(exceptions[j].getName());
            }
            out.pn(" {");
            out.ip("com.dallalin.util.Trace.method();");
            out.pp("int opnum = " + i + ";");
            out.pp("java.rmi.server.RemoteRef sub = ref;");
            out.pp("java.rmi.server.RemoteCall call = sub.newCall((java.rmi.server.RemoteObject)this, operations, opnum, interfaceHash);");
            out.pp("try {");
            out.ip("java.io.ObjectOutput out = call.getOutputStream();");
            for (int j = 0; j < params.length; j++) {
                String write = "Object";
                if(params[j].isPrimitive()) {
                    write = params[j].getName().substring(0,1).toUpperCase()+params[j].getName().substring(1);
                }
                out.pp("out.write" + write + "($_param" + j + ");");
            }
            out.pp("com.dallalin.ejb.ots.Control control = com.dallalin.ejb.CurrentTransactions.getControl();");
            out.pp("if (control!=null) {");
            out.ip("out.writeBoolean(true);");
            out.pp("out.writeObject(new com.dallalin.ejb.ots.PropagationContext(control));");
            out.op("} else {");
            out.ip("out.writeBoolean(false);");
            out.op("}");
            out.op("} catch (java.io.IOException ex) {");
            out.ip("throw new java.rmi.MarshalException(\"Error marshaling arguments\", ex);");
            out.op("}");
            out.pp();
            out.pp("try {");
            out.ip("sub.invoke(call);");
            out.op("} catch (java.lang.RuntimeException ex) {");
            out.ip("throw ex;");
            out.op("} catch (java.rmi.RemoteException ex) {");
            out.ip("throw ex;");
            // The method's own checked exceptions reach the caller as they are.
            for (int j = 0; j < exceptions.length; j++) {
                if (!exceptions[j].isAssignableFrom(java.rmi.RemoteException.class)
                        && !java.rmi.RemoteException.class.isAssignableFrom(exceptions[j])) {
                    out.op("} catch (" + exceptions[j].getName() + " ex) {");
                    out.ip("throw ex;");
                }
            }
            out.op("} catch (java.lang.Exception ex) {");
            out.ip("throw new java.rmi.UnexpectedException(\"Unexpected exception\", ex);");
            out.op("}");
            out.pp();

			if (!returnType.equals("void")) {
                out.pp(returnType + " $result;");
                out.pp("try {");
                out.ip("java.io.ObjectInput in = call.getInputStream();");
                // Work out what the read function is called
                if (!m.getReturnType().isPrimitive()) {
                    out.pp("$result = (" + returnType + ")in.readObject();");
                } else {
                    out.pp("$result = in.read" + returnType.substring(0,1).toUpperCase() + returnType.substring(1) + "();");
                }
                out.op("} catch (java.io.IOException ex) {");
                out.ip("throw new java.rmi.UnmarshalException(\"Error unmarshaling return\", ex);");
                out.op("} catch (Exception ex) {");
                out.ip("throw new java.rmi.UnexpectedException(\"Unexpected exception\", ex);");
                out.op("} finally {");
                out.ip("sub.done(call);");
                out.op("}");
                out.pp("return $result;");
            } else {
                out.pp("sub.done(call);");
                out.pp("return;");
            }
            out.op("}");

            // Now do the Skeleton dispatch
            out2.pp("case " + i + ": {  // " + m.getName());
            out2.i();
            for (int j = 0; j < params.length; j++) {
                Class paramType = params[j];
                arrayDepth=0;
                while(paramType.isArray()) {
                    arrayDepth++;
                    paramType=paramType.getComponentType();
                }
                out2.pp0(paramType.getName());
                for(int k=0;k<arrayDepth;k++) {
                    out2.pn0("[]");
                }
                out2.pn(" $_param" + j + ";");
            }
            out2.pp("try {");
            out2.ip("java.io.ObjectInput in = call.getInputStream();");
            for (int j = 0; j < params.length; j++) {
                if (!params[j].isPrimitive()) {
                    Class paramType = params[j];
                    arrayDepth=0;
                    while(paramType.isArray()) {
                        arrayDepth++;
                        paramType=paramType.getComponentType();
                    }
                    out2.pp0("$_param" + j + " = (");
                    out2.pn0(paramType.getName());
                    for(int k=0;k<arrayDepth;k++) {
                        out2.pn0("[]");
                    }
                    out2.pn(")in.readObject();");
                } else {
                    out2.pp("$_param" + j + " = in.read" + params[j].getName().substring(0,1).toUpperCase()+params[j].getName().substring(1) + "();");
                }
            }
            out2.pp("boolean txflag = in.readBoolean();");
            out2.pp("if (txflag) {");
            out2.ip("com.dallalin.ejb.ots.PropagationContext pctx = (com.dallalin.ejb.ots.PropagationContext)in.readObject();");
            out2.pp("com.dallalin.ejb.CurrentTransactions.propagateTransaction(pctx);");
            out2.op("}");
            out2.op("} catch (java.io.IOException ex) {");
            out2.ip("throw new java.rmi.UnmarshalException(\"Error unmarshaling arguments\", ex);");
            out2.op("} finally {");
            out2.ip("call.releaseInputStream();");
            out2.op("}");
            if (!returnType.equals("void")) {
                out2.pp(returnType + " $result;");
            }
            // The propagated transaction is the thread's for this call only
            out2.pp("try {");
            out2.i();
            if (!returnType.equals("void")) {
                out2.pp0("$result = ");
            } else {
                out2.pp0("");
            }
            out2.pn0("server." + m.getName() + "(");
            for (int j = 0; j < params.length; j++) {
                if (j > 0) {
                    out2.pn0(", ");
                }
                out2.pn0("$_param" + j);
            }
            out2.pn(");");
            out2.op("} finally {");
            out2.ip("com.dallalin.ejb.CurrentTransactions.remove();");
            out2.op("}");
            out2.pp("try {");
            out2.ip("java.io.ObjectOutput out = call.getResultStream(true);");
            if (!returnType.equals("void")) {
                // Work out what the write function is called
                if (!m.getReturnType().isPrimitive()) {
                    out2.pp("out.writeObject($result);");
                } else {
                    out2.pp("out.write" + returnType.substring(0,1).toUpperCase() + returnType.substring(1) + "($result);");
                }
            }
            out2.op("} catch (java.io.IOException ex) {");
            out2.ip("throw new java.rmi.MarshalException(\"Error marshaling return\", ex);");
            out2.op("}");
            out2.pp("break;");
            out2.op("}");
        }
        out2.op("}");
        out2.op("}");
        out.op("}");
        out2.op("}");
    }


    /**
     *  Returns a message from the ResourceBundle
     *
     *@param  x  ID number of message
     *@return    String message
     */
    public String msg(int x) {
        return "Error " + x + ": " + messages.getString("" + x);
    }


    /**
     *  Aborts
     *
     *@param  s  Error message number
     */
    public void abort(int s) {
        abort(msg(s));
    }


    /**
     *  Aborts
     *
     *@param  s  Error message
     */
    public void abort(String s) {
        System.out.println();
        System.out.println();
        System.out.println("Aborting for the following reason:");
        System.out.println(s);
        System.exit(1);
    }


    /**
     *  Usage message
     */
    private static void usage() {
        System.out.println(resources.getString("usage") + ": " + USAGE);
        System.exit(-1);
    }


    /**
     *  Runs the generator from the command line
     *
     *@param  args             Command line arguments
     *@exception  Exception  Thrown if error occurs
     */
    public static void cmdLine(String[] args) throws Exception {

        ResourceBundle resources = ResourceBundle.getBundle("com.dallalin.ejb.tools.intl.Tools", Locale.getDefault());
        Properties properties = new Properties(defaults);
        File props = new File("ejb.properties");
        if(props.exists())
            properties.load(new FileInputStream(props));

        String homeClassName = null;
        String remoteClassName = null;
        String beanClassName = null;

        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-s")) {
               properties.put("type", "session");
            } else if (args[i].equals("-e")) {
                properties.put("type", "entity");
            } else if (args[i].equals("-d")) {
                i++;
                if (i == args.length) {
                    usage();
                }
                properties.put("outputDir", args[i]);
            } else if (args[i].equals("-keepgenerated")) {
                properties.put("keepGenerated", "True");
            } else if (args[i].equals("-debug")) {
                properties.put("debug", "True");
            } else if (args[i].equals("-v")) {
                System.out.println(version);
                System.exit(0);
            } else if (args[i].equals("-ctx")) {
                properties.put("serviceContext", "True");
            } else if (args[i].equals("-P")) {
                i++;
                if (i == args.length) {
                    usage();
                }
                properties.put("packageName", args[i]);
            } else if (args[i].equals("-stateless")) {
                properties.put("stateManagementType", "stateless");
            } else if (args[i].equals("-stateful")) {
                properties.put("stateManagementType", "stateful");
            } else if (args[i].equals("-table")) {
                i++;
                if (i == args.length) {
                    usage();
                }
                properties.put("table", args[i]);
            } else if (args[i].equals("-t")) {
                i++;
                if (i == args.length) {
                    usage();
                }
                properties.put("timeout", args[i]);
            } else if (args[i].equals("-k")) {
                i++;
                if (i == args.length) {
                    usage();
                }
                properties.put("primaryKeyClass", args[i]);
            } else if (args[i].equals("-p")) {
                i++;
                if (i == args.length) {
                    usage();
                }
                properties.put("environment", args[i]);
            } else if (args[i].equals("-f")) {
                i++;
                if (i == args.length) {
                    usage();
                }
                String propFileName = args[i];
                properties.load(new FileInputStream(propFileName));
            } else if (beanClassName == null) {
                if (remoteClassName == null) {
                    if (homeClassName == null) {
                        homeClassName = args[i];
                    } else {
                        remoteClassName = args[i];
                    }
                } else {
                    beanClassName = args[i];
                }
            } else {
                usage();
            }
        }
        if (homeClassName != null && remoteClassName == null && beanClassName == null) {
            remoteClassName = homeClassName;
            beanClassName = remoteClassName + "Bean";
            homeClassName = remoteClassName + "Home";
        }
        if (homeClassName == null || remoteClassName == null || beanClassName == null) {
            String x = (String) properties.get("name");
            if (x == null) {
                usage();
            }
            remoteClassName = x;
            beanClassName = remoteClassName + "Bean";
            homeClassName = remoteClassName + "Home";
        }

        System.out.println(resources.getString("GenStartUp") + " " + version);
        System.out.println(resources.getString("intlVersion"));

        SessionDescriptor sd = new SessionDescriptor();
        EntityDescriptor ed = new EntityDescriptor();
        DeploymentDescriptor dd = null;
        int type;
        if (properties.getProperty("type").equalsIgnoreCase("session")) {
            type = Generator.SESSION;
        } else {
            type = Generator.ENTITY;
        }
        boolean serviceContext = properties.getProperty("serviceContext").equalsIgnoreCase("True");
        String t;

        switch (type) {
            case Generator.SESSION:
                t = properties.getProperty("stateManagementType");
                if(t!=null) {
                    if(t.equalsIgnoreCase("stateless")) {
                        sd.setStateManagementType(SessionDescriptor.STATELESS_SESSION);
                    } else if(properties.getProperty("stateManagementType").equalsIgnoreCase("stateful")) {
                        sd.setStateManagementType(SessionDescriptor.STATEFUL_SESSION);
                    } else {
                        throw new Exception("state management type not recognised");
                    }
                }
                sd.setSessionTimeout(Integer.parseInt(properties.getProperty("timeout")));
                dd = sd;
                ed = null;
                break;
            case Generator.ENTITY:
                ed.setPrimaryKeyClassName(properties.getProperty("primaryKeyClass"));
                String fieldNames = properties.getProperty("containerManagedFields");
                Vector v = new Vector();
                if(fieldNames!=null) {
                    int i1 = 0;
                    int i2;
                    while((i2=fieldNames.indexOf(',', i1)) >= 0) {
                        v.addElement(fieldNames.substring(i1, i2));
                        i1 = i2+1;
                    }
                    v.addElement(fieldNames.substring(i1));
                }
                Class cl = null;
                try {
                    cl = Class.forName(beanClassName);
                } catch (ClassNotFoundException ex) {
                    throw new Exception(resources.getString("ClassNotFound")+": "+beanClassName);
                }
                Field[] f = cl.getFields();
                Vector v2 = new Vector();
                for(int i=0; i<f.length; i++) {
                    Field f2 = f[i];
                    if(v.contains(f2.getName()))
                        v2.addElement(f2);
                }
                f = new Field[v2.size()];
                v2.copyInto(f);
                ed.setContainerManagedFields(f);
                sd = null;
                dd = ed;
                break;
        }

        ControlDescriptor cd = new ControlDescriptor();
        t = properties.getProperty("transactionAttribute");
        if(t!=null) {
            if(t.equals("TX_REQUIRED")) {
                cd.setTransactionAttribute(ControlDescriptor.TX_REQUIRED);
            } else if(t.equals("TX_NOT_SUPPORTED")) {
                cd.setTransactionAttribute(ControlDescriptor.TX_NOT_SUPPORTED);
            } else if(t.equals("TX_REQUIRES_NEW")) {
                cd.setTransactionAttribute(ControlDescriptor.TX_REQUIRES_NEW);
            } else if(t.equals("TX_MANDATORY")) {
                cd.setTransactionAttribute(ControlDescriptor.TX_MANDATORY);
            } else if(t.equals("TX_BEAN_MANAGED")) {
                cd.setTransactionAttribute(ControlDescriptor.TX_BEAN_MANAGED);
            } else if(!t.equals("TX_SUPPORTS")) {
                throw new Exception(resources.getString("TANotSupported")+": "+t);
            }
        }
        dd.setControlDescriptors(0, cd);

        dd.setHomeInterfaceClassName(homeClassName);
        dd.setRemoteInterfaceClassName(remoteClassName);
        dd.setEnterpriseBeanClassName(beanClassName);

        String propfile = properties.getProperty("environment");
        Properties envProps = new Properties();
        if(propfile != null) {
            envProps.load(new FileInputStream(propfile));
        }
        dd.setEnvironmentProperties(envProps);

        Generator generator = null;
        switch (type) {
            case Generator.SESSION:
                generator = new Generator(properties, sd);
                break;

            case Generator.ENTITY:
                generator = new Generator(properties, ed);
                break;

        }

        String genHome = prefix + lastword(homeClassName);
        String genRemote = prefix + "Remote" + lastword(remoteClassName);
        String genBean = prefix + lastword(beanClassName);
        String genMetaData = prefix + lastword(remoteClassName) + "MetaData";

        String stubHome = null;
        String skeletonHome = null;
        String stubRemote = null;
        String skeletonRemote = null;

        if(serviceContext) {
            stubHome = genHome + "_Stub";
            skeletonHome = genHome + "_Skel";
            stubRemote = genRemote + "_Stub";
            skeletonRemote = genRemote + "_Skel";
        }

        String outdir = properties.getProperty("outputDir");
        String p = properties.getProperty("packageName");
        String pd = "";
        if(p != null)
            pd = (properties.getProperty("packageName")).replace('.', File.separator.charAt(0));
        String pd2 = "";
        if(outdir!=null)
            pd2 = outdir+File.separator+pd;
        else
            pd2 = pd;

        File srcHome = makeFile(pd2, genHome + ".java");
        File srcEJBObject = makeFile(pd2, genRemote + ".java");
        File srcEJBBean = makeFile(pd2, genBean + ".java");
        File srcMetaData = makeFile(pd2, genMetaData + ".java");

        File srcStubHome = null;
        File srcSkeletonHome = null;
        File srcStubRemote = null;
        File srcSkeletonRemote = null;

        if(serviceContext) {
            srcStubHome = new File(pd2, stubHome + ".java");
            srcSkeletonHome = new File(pd2, skeletonHome + ".java");
            srcStubRemote = new File(pd2, stubRemote + ".java");
            srcSkeletonRemote = new File(pd2, skeletonRemote + ".java");
        }

        OutputStream srcOut1 = new FileOutputStream(srcHome);
        OutputStream srcOut2 = new FileOutputStream(srcEJBObject);
        OutputStream srcOut3 = new FileOutputStream(srcEJBBean);
        OutputStream srcOut4 = new FileOutputStream(srcMetaData);

        OutputStream srcOut5 = null;
        OutputStream srcOut6 = null;
        OutputStream srcOut7 = null;
        OutputStream srcOut8 = null;

        if(serviceContext) {
            srcOut5 = new FileOutputStream(srcStubHome);
            srcOut6 = new FileOutputStream(srcSkeletonHome);
            srcOut7 = new FileOutputStream(srcStubRemote);
            srcOut8 = new FileOutputStream(srcSkeletonRemote);
        }

        System.out.print(resources.getString("Generating")+" home...");
        IndentedStream out = new IndentedStream(new PrintWriter(srcOut1), "  ");
        generator.generateHome(out);
        out.close();
        srcOut1.close();
        System.out.println(resources.getString("done"));
        System.out.print(resources.getString("Generating")+" remote...");
        IndentedStream out2 = new IndentedStream(new PrintWriter(srcOut2), "  ");
        generator.generateRemote(out2);
        out2.close();
        srcOut2.close();
        System.out.println(resources.getString("done"));
        System.out.print(resources.getString("Generating")+" bean...");
        IndentedStream out3 = new IndentedStream(new PrintWriter(srcOut3), "  ");
        generator.generateBean(out3);
        out3.close();
        srcOut3.close();
        System.out.println(resources.getString("done"));
        System.out.print(resources.getString("Generating")+" metadata...");
        IndentedStream out4 = new IndentedStream(new PrintWriter(srcOut4), "  ");
        generator.generateMetaData(out4);
        out4.close();
        srcOut4.close();
        System.out.println(resources.getString("done"));
        if(serviceContext) {
            System.out.print(resources.getString("GenStubsSkels")+"...");
            IndentedStream out5 = new IndentedStream(new PrintWriter(srcOut5));
            IndentedStream out6 = new IndentedStream(new PrintWriter(srcOut6));
            generator.generateHomeComms(out5,out6);
            out5.close();
            srcOut5.close();
            out6.close();
            srcOut6.close();
            IndentedStream out7 = new IndentedStream(new PrintWriter(srcOut7));
            IndentedStream out8 = new IndentedStream(new PrintWriter(srcOut8));
            generator.generateRemoteComms(out7, out8);
            out7.close();
            srcOut7.close();
            out8.close();
            srcOut8.close();
            System.out.println(resources.getString("done"));
        }

        System.out.print(resources.getString("CompileSource")+"...");
        Main compiler = new Main(System.err, "javac");

        String[] javacArgs = new String[serviceContext?11:7];
        javacArgs[0] = "-nowarn";
        javacArgs[1] = "-d";
        javacArgs[2] = properties.getProperty("outputDir");
        javacArgs[3] = srcHome.getPath();
        javacArgs[4] = srcEJBObject.getPath();
        javacArgs[5] = srcEJBBean.getPath();
        if(serviceContext) {
            javacArgs[6] = srcStubHome.getPath();
            javacArgs[7] = srcSkeletonHome.getPath();
            javacArgs[8] = srcStubRemote.getPath();
            javacArgs[9] = srcSkeletonRemote.getPath();
        }
        javacArgs[javacArgs.length-1] = srcMetaData.getPath();
        if(!compiler.compile(javacArgs)) {
            throw new Exception("Compile failed");
        }

        System.out.println(resources.getString("done"));

        if(!serviceContext) {
            // Without generated stubs, RMI makes dynamic ones for the home and remote objects.
            // Clean up the Java source files if we need to
            if(properties.getProperty("keepGenerated").equalsIgnoreCase("False")) {
                srcHome.delete();
                srcEJBObject.delete();
                srcEJBBean.delete();
            }
        }

    }

    public static File makeFile(String dir, String fn) throws Exception {
        File dirFile = new File(dir);
        if(!dirFile.exists()) dirFile.mkdirs();
        return new File(dir, fn);
    }


    /**
     *  Main method
     *
     *@param  args  Command line arguments
     */
    public static void main(String[] args) {
        try {
            cmdLine(args);
        } catch (Exception ex) {
            Critical.out.println();
            Critical.out.println("Error: ");
            ex.printStackTrace(Critical.out);
            System.exit(1);
        }
    }


    /**
     *  Container managed database mapping
     *
     */
    class DBMapping {
        String tableName;
        Hashtable fieldMapping = new Hashtable();
        /**
         *  Constructor for the DBMapping object
         *
         *@param  table  Name of database table
         */
        public DBMapping(String table) {
            tableName = table;
        }
        /**
         *  Add a field to the mapping
         *
         *@param  f   Field to add
         *@param  s   Database field name
         */
        public void addField(Field f, String s) {
            fieldMapping.put(f, s);
        }
        /**
         *  Gets the table
         *
         *@return    The table value
         */
        public String getTable() {
            return tableName;
        }
        /**
         *  Gets the DBField attribute of the DBMapping object
         *
         *@param  f  Class field
         *@return    The DBField value
         */
        public String getDBField(Field f) {
            return (String) fieldMapping.get(f);
        }
    }
}
