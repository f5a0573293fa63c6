package com.dallalin.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallalin.ServerProcess;
import com.dallalin.VendorConfiguration;
import com.dallalin.generator.event.GeneratorEvent;
import com.dallalin.generator.event.GeneratorListener;
import com.dallalin.generator.helpers.rdbms.InsertAndGo;
import com.dallalin.io.DefaultSourceCodeStyler;
import com.dallalin.io.SourceCodeStyler;
import com.dallalin.sample.session.Counter;
import com.dallalin.sample.session.CounterHome;
import com.dallalin.sample.session.Hello;
import com.dallalin.sample.session.HelloHome;
import com.dallalin.sample.session.Ledger;
import com.dallalin.sample.session.LedgerHome;
import com.dallalin.util.ToolsException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.ejb.deployment.EntityDescriptor;
import javax.ejb.deployment.SessionDescriptor;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.RollbackException;
import javax.transaction.UserTransaction;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * The generator turns the sample session beans' EJBML document into container classes, which
 * EnterpriseServer then deploys and serves to clients.
 */
public class EJBMLHandlerTest {
    static final String EJBML = "/com/dallalin/sample/session/sessions.ejbml";
    static final String DB = "jdbc:postgresql://127.0.0.1:55432/dallalin";
    static final String PKG = "com/dallalin/sample/session/";
    static final String PREFIX = new VendorConfiguration().getVendorPrefix();
    static File out;
    static List<String> events = new Vector<String>();

    /** Generates as the deployment wizard does: one output directory for sources and classes. */
    @BeforeClass
    public static void generate() throws Exception {
        System.getProperties().remove("org.xml.sax.parser");
        out = Files.createTempDirectory("ejbml").toFile();
        EJBMLHandler handler = new EJBMLHandler(new VendorConfiguration(), out.getPath());
        handler.addGeneratorListener((GeneratorListener) Proxy.newProxyInstance(
            GeneratorListener.class.getClassLoader(), new Class[] {GeneratorListener.class},
            (proxy, m, args) -> events.add(m.getName() + " " + ((GeneratorEvent) args[0]).getSource())));
        new XMLHandler("EJBML", handler).parse(EJBMLHandlerTest.class.getResourceAsStream(EJBML));
    }

    @Test
    public void generatesAndCompilesTheContainers() {
        assertEquals("deployingComponent Hello", events.get(0));
        assertTrue(events.toString(), events.contains("deployedComponent Hello"));
        assertEquals("deployedComponent Ledger", events.get(events.size() - 1));
        for (String bean : new String[] {"Hello", "Counter"})
            for (String name : new String[] {"%sHome", "Remote%s", "%sBean", "%sContext", "%sHome_Stub",
                                             "%sHome_Skel", "Remote%s_Stub", "Remote%s_Skel"}) {
                File f = new File(out, PKG + PREFIX + String.format(name, bean) + ".class");
                assertTrue(f.toString(), f.exists());
            }
    }

    /**
     * The server deploys both homes; a client creates and calls them, a stateful object keeps its
     * state until removed, and the TX_REQUIRED bean's work commits with the client's transaction,
     * goes with its rollback, and commits in the container's own transaction without one.
     * Handles, metadata and identity name the object and its interfaces. A bean-managed bean
     * runs one transaction of its own after another in a call.
     */
    @Test
    public void sessionBeansRunInTheServer() throws Exception {
        try (Connection db = DriverManager.getConnection(DB, "dallalin", "dallalin")) {
            db.createStatement().execute("drop table if exists hello_log");
            db.createStatement().execute("create table hello_log (text varchar(20))");
            db.createStatement().execute("drop table if exists bmt_log");
            db.createStatement().execute("create table bmt_log (text varchar(20))");
            db.createStatement().execute("drop table if exists hello_once");
            db.createStatement().execute("create table hello_once (text varchar(20) unique deferrable initially deferred)");
        }
        ServerProcess server = new ServerProcess();
        server.write("conf/sessions.ejbml",
            new String(EJBMLHandlerTest.class.getResourceAsStream(EJBML).readAllBytes()));
        server.write("conf/datasource.properties", "sampleDB=" + DB + ",user=dallalin,password=dallalin\n"
            + "onceDB=" + DB + ",user=dallalin,password=dallalin\n");
        server.start(out.getPath());
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            String log = server.waitForLog("finished loading beans from: sessions.ejbml");
            assertTrue(log, log.contains(
                "registered com.dallalin.sample.session." + PREFIX + "CounterHome, as: Counter."));

            // the client finds the generated stubs through its context class loader
            Thread.currentThread().setContextClassLoader(
                new URLClassLoader(new URL[] {out.toURI().toURL()}, loader));
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY,
                "com.dallalin.naming.spi.rmi.RMIInitCtxFactory");
            System.setProperty("com.dallalin.naming.spi.rmi.port", "" + server.port);
            Context ctx = new InitialContext(System.getProperties());

            Hello hello = ((HelloHome) ctx.lookup("Hello")).create();
            assertEquals("Hello, world", hello.greet("world"));

            CounterHome counters = (CounterHome) ctx.lookup("Counter");
            assertEquals(CounterHome.class, counters.getEJBMetaData().getHomeInterfaceClass());
            Counter c = counters.create(10);
            Counter d = counters.create(100);
            assertEquals(11, c.add(1));
            assertEquals(105, d.add(5));
            assertEquals(13, c.add(2));
            // the handle gives back the same session object, with its state
            assertEquals(13, ((Counter) c.getHandle().getEJBObject()).add(0));
            assertTrue(c.isIdentical(c.getHandle().getEJBObject()));
            assertFalse(c.isIdentical(d));
            Handle handle = c.getHandle();
            c.remove();
            try {
                counters.remove(handle);
                fail();
            } catch (RemoveException e) {
            }
            try {
                c.add(1);
                fail();
            } catch (RemoteException e) {
                assertTrue(e.toString(), e.detail instanceof NoSuchObjectException);
            }

            UserTransaction ut = (UserTransaction) ctx.lookup("javax.transaction.UserTransaction");
            ut.begin();
            hello.log("a");
            hello.log("b");
            ut.commit();
            ut.begin();
            hello.log("rolled back");
            ut.rollback();
            hello.log("c");
            assertEquals("[a, b, c]", rows("hello_log"));
            // a bean's failure marks the client's transaction, whose commit then rolls back
            ut.begin();
            hello.log("d");
            try {
                hello.log("longer than the column");
                fail();
            } catch (RemoteException e) {
            }
            try {
                ut.commit();
                fail();
            } catch (RollbackException e) {
            }
            assertEquals("[a, b, c]", rows("hello_log"));
            // after a TX_REQUIRES_NEW call, a bean's call to another bean still runs in the client's
            ut.begin();
            ((HelloHome) ctx.lookup("Notary")).create().log("n");
            hello.relay("r");
            ut.commit();
            assertEquals("[a, b, c, n, r]", rows("hello_log"));

            // a stateful object serves one client transaction after another
            Counter tally = ((CounterHome) ctx.lookup("Tally")).create(0);
            for (int i = 1; i <= 2; i++) {
                ut.begin();
                tally.add(i);
                ut.commit();
            }
            assertEquals(6, tally.add(3));
            // it is not removed while in a transaction, also a marked one, and is once that has ended
            ut.begin();
            tally.add(1);
            for (int i = 0; i < 2; i++) {
                try {
                    tally.remove();
                    fail();
                } catch (RemoveException e) {
                }
                ut.setRollbackOnly();
            }
            ut.rollback();
            tally.remove();

            // a bean-managed bean marks and rolls back a transaction of its own, then commits another
            Ledger ledger = ((LedgerHome) ctx.lookup("Ledger")).create();
            assertEquals("0 true 6", ledger.twice("rolled back", "committed"));
            assertEquals("[committed]", rows("bmt_log"));

            // a transaction of the container's own that commits only in part is no success
            try {
                hello.logOnce("once");
                fail();
            } catch (RemoteException e) {
            }
            assertTrue(rows("hello_log"), rows("hello_log").contains("once"));
        } finally {
            Thread.currentThread().setContextClassLoader(loader);
            server.stop();
        }
    }

    static String rows(String table) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection db = DriverManager.getConnection(DB, "dallalin", "dallalin")) {
            ResultSet rs = db.createStatement().executeQuery("select text from " + table + " order by text");
            while (rs.next())
                rows.add(rs.getString(1));
        }
        return rows.toString();
    }

    /** A home create that returns another type than the remote interface stops the run. */
    @Test
    public void beanBreakingARuleStopsWithItsError() throws Exception {
        String doc = "<ejb-jar><session-bean name=\"Broken\" package=\"broken\" type=\"stateful\""
            + " timeout=\"60\" home=\"com.dallalin.sample.session.CounterHome\""
            + " remote=\"com.dallalin.sample.session.Hello\""
            + " bean=\"com.dallalin.sample.session.CounterBean\"/></ejb-jar>";
        EJBMLHandler handler = new EJBMLHandler(new VendorConfiguration(),
            Files.createTempDirectory("broken").toString());
        try {
            new XMLHandler("EJBML", handler).parse(new ByteArrayInputStream(doc.getBytes()));
            fail();
        } catch (SAXException e) {
            ToolsException te = (ToolsException) e.getException();
            assertEquals(1112, te.getErrNo());
            assertEquals("Create method com.dallalin.sample.session.Counter create(int) must return the"
                + " remote interface of the bean.\nSee Enterprise JavaBeans Specification, 1.0 (1998)"
                + "  section 6.10.6", te.getMessage());
        }
    }

    /**
     * A container-managed bean whose only field is its key compiles, and a property or password
     * with a backslash or quotes keeps its value in the generated code.
     */
    @Test
    public void generatedCodeKeepsWhatItIsGiven() throws Exception {
        String doc = "<ejb-jar><entity-bean name=\"Tag\" package=\"tag\""
            + " home=\"com.dallalin.sample.entity.ProductHome\" remote=\"com.dallalin.sample.entity.Product\""
            + " bean=\"com.dallalin.sample.entity.ProductBean\" primary-key=\"com.dallalin.sample.entity.ProductPK\">"
            + "<container-managed storage-helper=\"com.dallalin.generator.helpers.RelationalPersistenceCodeHelper\""
            + " table=\"t\" data-source=\"d\" password=\"a&quot;b\"><field name=\"id\"/></container-managed>"
            + "<property name=\"dir\" value=\"C:\\x &quot;y&quot;\"/></entity-bean></ejb-jar>";
        File dir = Files.createTempDirectory("tag").toFile();
        new XMLHandler("EJBML", new EJBMLHandler(new VendorConfiguration(), dir.getPath()))
            .parse(new ByteArrayInputStream(doc.getBytes()));
        Class<?> c = new URLClassLoader(new URL[] {dir.toURI().toURL()}).loadClass("tag." + PREFIX + "ProductContext");
        Properties env = (Properties) c.getMethod("getEnvironment").invoke(c.getConstructor().newInstance());
        assertEquals("C:\\x \"y\"", env.getProperty("dir"));
    }

    /**
     * The home class ends with the class-end code, the insert uses the names it is given, and a
     * text's markers are filled in also where the highest is missing.
     */
    @Test
    public void generatorsUseTheirParts() throws Exception {
        SessionDescriptor sd = new SessionDescriptor();
        sd.setHomeInterfaceClassName(HelloHome.class.getName());
        sd.setRemoteInterfaceClassName(Hello.class.getName());
        sd.setEnterpriseBeanClassName("com.dallalin.sample.session.HelloBean");
        StringWriter w = new StringWriter();
        new StatelessSessionContainerCodeGenerator(new VendorConfiguration(), sd, "p") {
            public void codeHomeClassEnd(SourceCodeStyler out, DescriptorReflector dr) throws ToolsException {
                out.stmt("int end");
                super.codeHomeClassEnd(out, dr);
            }
        }.implementHomeInterface(w);
        assertTrue(w.toString(), w.toString().contains("int end;"));

        EntityDescriptor ed = new EntityDescriptor();
        ed.setHomeInterfaceClassName(HelloHome.class.getName());
        ed.setRemoteInterfaceClassName(Hello.class.getName());
        ed.setEnterpriseBeanClassName("com.dallalin.sample.session.HelloBean");
        ed.setPrimaryKeyClassName(Key.class.getName());
        InsertAndGo insert = new InsertAndGo("st", "t");
        insert.addPkField(Key.class.getField("id"));
        w = new StringWriter();
        insert.genCreateBean(new DefaultSourceCodeStyler(w), "c", "k", "b", new MethodReflector(
            Object.class.getMethod("hashCode"), new DescriptorReflector(ed, new VendorConfiguration())));
        assertTrue(w.toString(), w.toString().contains("k.beforeInsert(c);"));
        assertFalse(w.toString(), w.toString().matches("(?s).*\\b(bi|conn)\\..*"));
        assertEquals("a b c", GeneratorUtilities.expandArgs("a %1 c", new Object[] {"b", "d"}));
    }

    public static class Key implements java.io.Serializable {
        public String id;

        public void beforeInsert(Connection c) {
        }
    }
}
