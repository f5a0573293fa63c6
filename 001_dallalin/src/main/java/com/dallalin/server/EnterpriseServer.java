package com.dallalin.server;

import com.dallalin.Constants;
import com.dallalin.VendorConfiguration;
import com.dallalin.container.EnterpriseContainer;
import com.dallalin.io.LogWriter;
import com.dallalin.management.Container;
import com.dallalin.management.DataSource;
import com.dallalin.management.Home;
import com.dallalin.management.MMLAgent;
import com.dallalin.management.Server;
import com.dallalin.management.event.DataSourceEvent;
import com.dallalin.management.event.ServerEvent;
import com.dallalin.management.event.ServerListener;
import com.dallalin.sql.XADataSourceImpl;
import com.dallalin.util.Trace;
import com.dallalin.util.Warn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.lang.reflect.Constructor;
import java.rmi.Remote;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.ejb.deployment.DeploymentDescriptor;
import javax.ejb.deployment.EntityDescriptor;
import javax.ejb.deployment.SessionDescriptor;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.xml.sax.AttributeList;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

public class EnterpriseServer implements Server {
  /**
   * Names of subdirectories of the home directory: CONF must already exist and holds the
   * configuration files, while LOGS is created on demand for server.log and any JDBC log.
   */
  static final String LOGS = "logs";
  static final String CONF = "conf";
  
  /**
   * Writer for logs/server.log, opened in the constructor before any later startup step logs to
   * it.
   */
  final LogWriter log;
  
  private Date startDate = new Date();
  /**
   * Holds ServerListener registrations as class/listener pairs; the fire methods scan it from the
   * end, so listeners are notified in reverse order of registration.
   */
  private javax.swing.event.EventListenerList listenerList =
                                              new javax.swing.event.EventListenerList();
  /**
   * Maps container name to Container; the constructor stores the root container under
   * Constants.ROOT_CONTAINER.
   */
  private Hashtable containers = new Hashtable();
  
  /**
   * Always created and returned by getMMLAgent, but registered as a listener only when the system
   * property com.dallalin.management.Agent is true.
   */
  private final MMLAgent mmlAgent = new MMLAgent();
  
  /**
   * Returns the live table rather than a copy, so changes made by callers are seen by
   * getContainer.
   */
  public Hashtable getContainers() {
    return containers;
  }
  
  /**
   * Returns null when no container has that name.
   */
  public Container getContainer(String name) {
    return (Container)containers.get(name);
  }
  
  private void fireContainerAdded(Container container) {
    Trace.method();
    Object[] listeners = listenerList.getListenerList();
    // One event object is shared by every listener notified in this pass.
    ServerEvent e = new ServerEvent(container);
    // Entries are [class, listener] pairs, so i steps by 2 over the class slots and i+1 holds the
    // listener; other listener types in the list are skipped.
    for (int i = listeners.length-2; i>=0; i-=2)
      if (listeners[i]==ServerListener.class)
        ((ServerListener)listeners[i+1]).containerAdded(e);
  }
  
  private void fireDataSourceAdded(DataSource dataSource,String name,String url) {
    Trace.method();
    Object[] listeners = listenerList.getListenerList();
    DataSourceEvent e = new DataSourceEvent(dataSource,name,url);
    for (int i = listeners.length-2; i>=0; i-=2)
      if (listeners[i]==ServerListener.class)
        ((ServerListener)listeners[i+1]).dataSourceAdded(e);
  }
  
  /**
   * Only the -d option is recognised; it sets the home directory, which defaults to the current
   * working directory, and other dash options and plain arguments are ignored. For example, "-d
   * /srv/ejb" starts in /srv/ejb, while a trailing "-d" with no value throws
   * IllegalArgumentException.
   */
  public static void main(String[] args) throws Exception {
    Hashtable parms = new Hashtable();
    parms.put( "d", System.getProperty("user.dir") );
    for (int i = 0; i < args.length; i++) {
      if (args[i].startsWith("-")) {
        String param = args[i].substring(1);
        if (param.equals("d")) {
          ++i;
          if (i==args.length)
            throw new IllegalArgumentException("-"+param+", must be supplied with an argument.");
          parms.put(param, args[i]);
        }
      }
    }
    // All startup work happens in the constructor, so the instance is not kept.
    new EnterpriseServer(new File((String)parms.get("d")));
  }
  
  public EnterpriseServer( File home ) throws Exception {
    final File conf = new File(home, CONF);
    // A missing or non-directory conf stops startup before any log or container exists.
    if ((!conf.exists()) || (!conf.isDirectory())) {
      throw new FileNotFoundException(conf.toString());
    }
    // ejbhome.properties is loaded straight into the system properties, so its entries override
    // JVM settings with the same key; a missing file only prints a warning.
    Properties props = System.getProperties();
    try {
      props.load(new FileInputStream(new File(conf,"ejbhome.properties")));
    }
    catch (java.io.FileNotFoundException fnf) {
      Warn.out.println("could not find "+fnf.getMessage());
    }
    // Defaults are filled in only when neither the JVM nor ejbhome.properties sets these keys; the
    // SAX parser factory and the InitialContext below read them.
    if (!props.containsKey("org.xml.sax.parser"))
      props.put("org.xml.sax.parser", Constants.DEFAULT_XML_PARSER);
    if (!props.containsKey("java.naming.factory.initial"))
      props.put("java.naming.factory.initial", Constants.DEFAULT_NAMING_FACTORY);
    System.setProperties(props);
    final File logs = new File(home, LOGS);
    if (!logs.exists())
      logs.mkdirs();
    log = new LogWriter(new FileWriter(new File(logs, "server.log")));
    log.println(this.getClass().getName()+", initializing.");
    // The agent is added before the root container is created, so it receives the containerAdded
    // event for the root.
    if (Boolean.getBoolean("com.dallalin.management.Agent")) {
      addServerListener(mmlAgent);
    }
    Container root = new EnterpriseContainer(Constants.ROOT_CONTAINER);
    containers.put(Constants.ROOT_CONTAINER,root);
    fireContainerAdded(root);
    // The class named by vendor.configuration needs a public no-argument constructor; it chooses
    // the home container class for each bean parsed below.
    VendorConfiguration vendorConfig =
        (VendorConfiguration)Class.forName(
                System.getProperty("vendor.configuration",
                "com.dallalin.VendorConfiguration")).newInstance();
    vendorConfig.getVendorPrefix();
    
    // The admin HTTP server runs on its own thread, so startup continues while it serves.
    if (Boolean.getBoolean("com.dallalin.server.admin")) {
          final int port = Integer.getInteger("com.dallalin.ejb.server.admin.port", HttpServer.DEFAULT_PORT).intValue();
          log.println("starting HTTP service on port "+port);
          new Thread(new com.dallalin.server.HttpServer(this, port)).start();
          log.println("HTTP service ready.");
    }
    int port = Integer.getInteger("com.dallalin.naming.spi.rmi.port",
        com.dallalin.naming.Constants.defaultPrimaryPort).intValue();
    final String localhost;
    // A local RMI registry is created only when the RMI hostname property is unset or empty.
    if ((localhost = System.getProperty("com.dallalin.naming.spi.rmi.hostname"))==null ||
        localhost.equals("")) {
        log.println("starting RMI registry on port "+port+"...");
        java.rmi.registry.LocateRegistry.createRegistry(port);
        log.println("RMI registry on port "+port+", has started.");
    }
    // load DataSources
    bindDataSources(new File(conf,"datasource.properties"));
    // instantiate and JNDI bind Beans
    {
    // Built from the system properties, which now include ejbhome.properties and the naming
    // factory default; the transaction factory and every bean home are bound through it.
    final Context namingContext = new InitialContext(System.getProperties());
    
    final String transactionFactoryProperty =
      "com.dallalin.transaction.provideFactory";
    // The JNDI name defaults to Constants.DEFAULT_TRANSACTION_FACTORY_NAME unless
    // com.dallalin.jts.TransactionFactory.name is set.
    if (Boolean.getBoolean(transactionFactoryProperty)) {
        log.println("binding remote transaction factory");
        namingContext.bind(
            System.getProperty(
                "com.dallalin.jts.TransactionFactory.name",
                Constants.DEFAULT_TRANSACTION_FACTORY_NAME),
            new com.dallalin.jts.rmi.RemoteTransactionFactoryImpl());
        log.println("remote transaction factory ready.");
    }
    // When set, the property gives a file name under logs that receives DriverManager's JDBC log.
    if (System.getProperty("com.dallalin.jdbc.logfile")!=null) {
        java.sql.DriverManager.setLogStream(
            new java.io.PrintStream(new FileOutputStream(
                new File(logs,System.getProperty("com.dallalin.jdbc.logfile")))));
    }
    // Each file in conf ending in .ejbml is read as a bean deployment file; if conf cannot be
    // listed, File.list gives null and the constructor returns without loading beans.
    String[] ejbml = conf.list(new FilenameFilter() {public boolean accept(
        File dir, String name) { return name.endsWith(".ejbml"); }});
    if (ejbml==null) return;
    // The SAX 1 ParserFactory picks its parser class from the org.xml.sax.parser property
    // defaulted above; one parser and handler are reused for every file.
    final Parser saxParser = org.xml.sax.helpers.ParserFactory.makeParser();
    saxParser.setDocumentHandler(new org.xml.sax.HandlerBase(){
        public void startElement(String name, AttributeList amap)
                                                                 throws SAXException {
                Trace.method(name);
          // Any element whose name ends in -bean describes one bean, and its name, package and
          // home attributes drive the lookup.
          if (name.endsWith("-bean")) {
            final String beanName = amap.getValue("name");
            String packageName;
            // For package="bank" the prefix becomes "bank.", which is prepended to the vendor's
            // container class name; with no package attribute the name is used as is.
            if ((packageName = amap.getValue("package"))!=null)
              packageName = packageName+".";
            else
              packageName = "";
            // create a home container for this bean
            final DeploymentDescriptor d;
                // Elements whose names start with session get a SessionDescriptor, and all other
                // bean elements get an EntityDescriptor.
                if (name.startsWith("session")) {
                d = new SessionDescriptor();
            }
            else {
                d = new EntityDescriptor();
            }
            d.setHomeInterfaceClassName(amap.getValue("home"));
            final String containerClassName =
                packageName + vendorConfig.getHomeContainerClassName(d);
            try {
                final Class containerClass =
                    Class.forName(containerClassName);
                // The container class must have a public constructor taking a javax.naming.Name;
                // the bean name is parsed into a CompoundName with the system properties as its
                // syntax.
                final Constructor containerClassConstructor =
                    containerClass.getConstructor(new Class[]{javax.naming.Name.class});
                final Object home =
                    containerClassConstructor.newInstance(
                        new Object[] { new CompoundName(beanName, System.getProperties())});
                        // The home is bound in JNDI before it is added to the root container; if
                        // it is not a Remote, the cast throws and the generic handler below logs
                        // it.
                        namingContext.bind(beanName, (Remote)home);
                    root.addHome(beanName, (Home)home);

                log.println(" registered "+containerClassName+", as: "+beanName+'.');
            }
                catch (java.lang.reflect.InvocationTargetException ite) {
                    ite.getTargetException().printStackTrace();
                    log.println(" "+ite.getClass().getName()+" while registering "+
                                containerClassName+", as: "+beanName+'.');
                }
                catch (Exception e) {
                    e.printStackTrace();
                    log.println(" "+e.getClass().getName()+" while registering "+
                                containerClassName+", as: "+beanName+'.');
                }
          }
        }
    });
    // Files are parsed in the order File.list returned them, which is not sorted.
    for (int i=0; i<ejbml.length; ++i) {
        log.println("loading beans from: "+ejbml[i]);
        saxParser.parse(
            new InputSource(new java.io.FileReader(new File(conf,ejbml[i]))));
        log.println("finished loading beans from: "+ejbml[i]);
    }}
  }
  
  /**
   * Binds each XA data source listed in the given properties file.
   */
  private void bindDataSources(File datasources) throws Exception {
    Trace.method();
    // A missing datasource.properties simply means no data sources, not an error.
    if (!datasources.exists()) return;
    Properties jndiprops = new Properties();
    // This context always uses the default naming factory, not the java.naming.factory.initial
    // system property.
    jndiprops.put(Context.INITIAL_CONTEXT_FACTORY, Constants.DEFAULT_NAMING_FACTORY);
    Context ctx = new InitialContext(jndiprops);
    // The same Properties object is then reused to hold the data source definitions.
    jndiprops.clear();
    jndiprops.load(new FileInputStream(datasources));
    Enumeration props = jndiprops.keys();
    String name;
    log.println("registering XA data sources");
    while ( props.hasMoreElements() ) {
      name = (String)props.nextElement();
      DataSource ds;
      Properties info = new Properties();
      // Each value has the form "url,key=value,...": the first token is the JDBC URL and the rest
      // become connection properties. For bankDB=jdbc:odbc:bank,user=sa, the name is bankDB, the
      // URL is jdbc:odbc:bank and info maps user to sa.
      StringTokenizer st = new StringTokenizer( (String)jndiprops.get(name), "," );
      String jdbc = st.nextToken();
      while ( st.hasMoreTokens() ) {
        StringTokenizer st2 = new StringTokenizer( st.nextToken(), "=" );
        // A pair without '=' throws NoSuchElementException and aborts startup; any text after a
        // second '=' is dropped.
        info.put( st2.nextToken(), st2.nextToken() );
      }
      // The data source is bound before listeners are told, so the name is already in JNDI when
      // they receive the event.
      ctx.bind( name, ds=new XADataSourceImpl( jdbc, info ) );
      fireDataSourceAdded(ds,name,jdbc);
      log.println("  registered: "+name+" -> "+jdbc+", as an XA pooled data source ["+
                        Thread.currentThread().getName()+"]");
    }
  }
  
  public java.util.Date getStartDate() {
    return startDate;
  }
  
  public MMLAgent getMMLAgent() {
    return mmlAgent;
  }
  
  public void addServerListener(ServerListener l) {
    listenerList.add(ServerListener.class, l);
  }
  
  public void removeServerListener(ServerListener l) {
    listenerList.remove(ServerListener.class, l);
  }
  
  /**
   * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError, so the method can be
   * called from a static field initializer.
   */
  static Class loadClass(String className) {
    try {
        return Class.forName(className);
    }
    catch (ClassNotFoundException nofound) {
        throw new NoClassDefFoundError(nofound.getMessage());
    }
  }
  
  /**
   * Loads RMICtx when EnterpriseServer is initialized and keeps its Class in a static field; if
   * the class is missing, initialization of EnterpriseServer fails.
   */
  static final Class bodge_classgc =
    loadClass("com.dallalin.naming.spi.rmi.RMICtx");
}
