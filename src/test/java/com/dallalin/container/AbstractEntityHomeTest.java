/*
 * Generates the sample entity beans once per class into a temporary directory, then checks the
 * generated sources and runs the beans in a separate server process. The directory out is shared
 * by both tests: the server gets it before its class path and the client gets it through its
 * context class loader, so both sides load the same generated classes. The main test drives the
 * beans through JNDI and one UserTransaction and checks each effect by reading the tables directly
 * with rows, and checks with sessions that database connections are given back.
 */
package com.dallalin.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallalin.ServerProcess;
import com.dallalin.VendorConfiguration;
import com.dallalin.generator.EJBMLHandler;
import com.dallalin.generator.XMLHandler;
import com.dallalin.sample.entity.Account;
import com.dallalin.sample.entity.AccountHome;
import com.dallalin.sample.entity.Product;
import com.dallalin.sample.entity.ProductHome;
import com.dallalin.sample.entity.ProductPK;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.ejb.ObjectNotFoundException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.TransactionRolledbackException;
import javax.transaction.UserTransaction;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample entity beans, one container-managed and one bean-managed, generated from their EJBML
 * document and deployed in EnterpriseServer with a PostgreSQL data source, each keeping a row of
 * its own table.
 */
public class AbstractEntityHomeTest {
    /**
     * Parsed here and also copied into the server's conf directory, so generator and server read
     * the same deployment.
     */
    static final String EJBML = "/com/dallalin/sample/entity/entities.ejbml";
    /**
     * The tests need a PostgreSQL server on this port with user and password dallalin.
     */
    static final String DB = "jdbc:postgresql://127.0.0.1:55432/dallalin";
    /**
     * The prefix the generator puts before generated class names; it is built the same way as the
     * configuration given to the generator, so file paths and the registered home name match.
     */
    static final String PREFIX = new VendorConfiguration().getVendorPrefix();
    /**
     * Set by generate before any test runs; both tests read generated files from it.
     */
    static File out;

    @BeforeClass
    public static void generate() throws Exception {
        // Clears the SAX parser class property so that the parse below does not depend on a value
        // set elsewhere in the JVM.
        System.getProperties().remove("org.xml.sax.parser");
        out = Files.createTempDirectory("entities").toFile();
        // Writes the generated files under out; the first test expects RemoteAccount_Stub.class
        // there, so this step leaves compiled classes as well as sources.
        new XMLHandler("EJBML", new EJBMLHandler(new VendorConfiguration(), out.getPath()))
            .parse(AbstractEntityHomeTest.class.getResourceAsStream(EJBML));
    }

    /** The bean-managed Account follows a container-managed bean, yet gets no JDBC code. */
    @Test
    public void beanManagedAfterContainerManagedGetsNoJdbcCode() throws Exception {
        // Generated files sit under the bean package with PREFIX before each name, e.g. PREFIX
        // followed by ProductBean.java.
        String dir = "com/dallalin/sample/entity/" + PREFIX;
        // Container-managed Product uses a JDBC connection, while neither Account file contains
        // sql at all; the file name is the assertion message.
        assertTrue(source(dir + "ProductBean.java").contains("java.sql.Connection conn"));
        for (String name : new String[] {"AccountHome.java", "AccountBean.java"})
            assertFalse(name, source(dir + name).contains("sql"));
        assertTrue(new File(out, dir + "RemoteAccount_Stub.class").exists());
    }

    /**
     * Reads a generated file under out as text in the platform charset.
     */
    static String source(String path) throws Exception {
        return new String(Files.readAllBytes(new File(out, path).toPath()));
    }

    /**
     * A client creates, finds, changes (in transactions that commit or roll back), hands and
     * removes each entity; its row follows, also beside another client's transaction and when a
     * create or a store fails; the agent's summary lists the homes and objects. The Account bean
     * deployed TX_REQUIRES_NEW and TX_MANDATORY keeps its rows too.
     */
    @Test
    public void entityBeansKeepTheirRows() throws Exception {
        // Recreates both tables each run; the check constraints, balance below 10000 and price
        // below 1000, are what make the later stores of 10000 and 1000 fail in the database.
        try (Connection db = DriverManager.getConnection(DB, "dallalin", "dallalin")) {
            db.createStatement().execute("drop table if exists entity_account");
            db.createStatement().execute("create table entity_account "
                + "(id varchar(20) primary key, owner varchar(40), balance int check (balance < 10000))");
            db.createStatement().execute("drop table if exists entity_product");
            db.createStatement().execute("create table entity_product "
                + "(id varchar(20) primary key, name varchar(40), price int check (price < 1000))");
        }
        // A second free port, for the admin HTTP server whose summary is read near the end.
        int admin = ServerProcess.freePort();
        // Switches on the admin server and the management agent so that the summary URL answers.
        ServerProcess server = new ServerProcess("com.dallalin.server.admin=true",
            "com.dallalin.management.Agent=true", "com.dallalin.ejb.server.admin.port=" + admin);
        // The server deploys from this copy in its conf directory; the log line waited for below
        // names the file.
        server.write("conf/entities.ejbml",
            new String(AbstractEntityHomeTest.class.getResourceAsStream(EJBML).readAllBytes()));
        // Data source sampleDB points at the database the test reads, so rows written by the
        // server are seen by rows.
        server.write("conf/datasource.properties", "sampleDB=" + DB + ",user=dallalin,password=dallalin\n");
        server.start(out.getPath());
        // Kept so that finally can restore it after the client loader is swapped in.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            // Blocks until deployment is done; the log is returned so a failed assertion can print
            // it.
            String log = server.waitForLog("finished loading beans from: entities.ejbml");
            assertTrue(log, log.contains("registered com.dallalin.sample.entity." + PREFIX
                + "AccountHome, as: Account."));
            // The client loads the generated interfaces and stubs from out through this loader,
            // with the previous loader as parent.
            Thread.currentThread().setContextClassLoader(
                new URLClassLoader(new URL[] {out.toURI().toURL()}, loader));
            // JNDI goes through the server's RMI naming on the registry port written into its
            // configuration.
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY,
                "com.dallalin.naming.spi.rmi.RMIInitCtxFactory");
            System.setProperty("com.dallalin.naming.spi.rmi.port", "" + server.port);
            Context ctx = new InitialContext(System.getProperties());
            // This one ut serves every transaction below, including the second thread's.
            UserTransaction ut = (UserTransaction) ctx.lookup("javax.transaction.UserTransaction");

            AccountHome accounts = (AccountHome) ctx.lookup("Account");
            // create writes the row at once, outside any client transaction.
            accounts.create("a1", "Ann", 100);
            assertEquals("[a1 Ann 100]", rows("entity_account", "owner", "balance"));
            Account a = accounts.findByPrimaryKey("a1");
            assertEquals("Ann", a.getOwner());
            assertEquals(100, a.getBalance());
            ut.begin();
            a.deposit(50);
            ut.commit();
            // The commit stores 100 + 50 = 150.
            assertEquals("[a1 Ann 150]", rows("entity_account", "owner", "balance"));
            ut.begin();
            a.deposit(1000);
            ut.rollback();
            assertEquals("[a1 Ann 150]", rows("entity_account", "owner", "balance"));
            // After the rollback both the row and the bean's state are back at 150, not 1150.
            assertEquals(150, a.getBalance());
            // the client marks its transaction, and commit rolls it back
            assertEquals(Status.STATUS_NO_TRANSACTION, ut.getStatus());
            ut.begin();
            a.deposit(7);
            assertEquals(Status.STATUS_ACTIVE, ut.getStatus());
            ut.setRollbackOnly();
            assertEquals(Status.STATUS_MARKED_ROLLBACK, ut.getStatus());
            // a call still joins the marked transaction
            assertEquals(157, a.getBalance());
            try {
                ut.commit();
                fail();
            } catch (RollbackException e) {
            }
            assertEquals(Status.STATUS_NO_TRANSACTION, ut.getStatus());
            // The rolled-back commit leaves the row at 150.
            assertEquals("[a1 Ann 150]", rows("entity_account", "owner", "balance"));
            // without one, a store the table refuses rolls back the container's transaction
            try {
                // 150 + 10000 breaks the balance check; with no client transaction the container's
                // own transaction rolls back, and the client sees TransactionRolledbackException
                // as the remote detail.
                a.deposit(10000);
                fail();
            } catch (RemoteException e) {
                assertTrue(e.toString(), e.detail instanceof TransactionRolledbackException);
            }
            // a bean that marks the container's transaction itself gets its result back
            assertFalse(a.withdraw(1000));
            assertEquals(150, a.getBalance());
            assertEquals("[a1 Ann 150]", rows("entity_account", "owner", "balance"));
            // The handle resolves back to the identical object.
            assertTrue(a.getHandle().getEJBObject().isIdentical(a));

            ProductHome products = (ProductHome) ctx.lookup("Product");
            products.create("p1", "pen", 3);
            assertEquals("[p1 pen 3]", rows("entity_product", "name", "price"));
            // failed creates end their transactions and give their connections back
            try (Connection db = DriverManager.getConnection(DB, "dallalin", "dallalin")) {
                // Counts the other open sessions of user dallalin before the failing creates.
                int before = sessions(db);
                for (int i = 0; i < 3; i++) {
                    try {
                        // a1 and p1 already exist, so each create fails; three rounds would make
                        // any connection not given back show as a rising count.
                        accounts.create("a1", "Bob", 1);
                        fail();
                    } catch (RemoteException e) {
                    }
                    try {
                        products.create("p1", "pen", 3);
                        fail();
                    } catch (RemoteException e) {
                    }
                }
                // The count may fall but not rise, so each failed create returned its connection.
                assertTrue(sessions(db) <= before);
            }
            Product p = products.findByPrimaryKey(new ProductPK("p1"));
            assertEquals("pen", p.getName());
            assertEquals(Product.class, products.getEJBMetaData().getRemoteInterfaceClass());
            ut.begin();
            p.setPrice(4);
            ut.commit();
            assertEquals("[p1 pen 4]", rows("entity_product", "name", "price"));
            // back to the price it was loaded with
            ut.begin();
            p.setPrice(3);
            ut.commit();
            // Setting the price back to 3 is stored too, although 3 is the value the bean was
            // loaded with.
            assertEquals("[p1 pen 3]", rows("entity_product", "name", "price"));
            ut.begin();
            p.setPrice(40);
            ut.rollback();
            // The rollback restores the bean's price to 3 as well as the row.
            assertEquals(3, p.getPrice());
            assertEquals("[p1 pen 3]", rows("entity_product", "name", "price"));
            // a store the table refuses rolls the transaction back, and commit says so
            ut.begin();
            // 1000 breaks the price check when the store runs at commit time, so commit throws
            // RollbackException.
            p.setPrice(1000);
            try {
                ut.commit();
                fail();
            } catch (RollbackException e) {
            }
            assertEquals(3, p.getPrice());
            assertEquals("[p1 pen 3]", rows("entity_product", "name", "price"));
            assertTrue(p.getHandle().getEJBObject().isIdentical(p));
            // another client's open transaction does not take this one's store
            CountDownLatch began = new CountDownLatch(1), ended = new CountDownLatch(1);
            Thread other = new Thread(() -> {
                try {
                    // The test relies on this begin, in another thread, starting a transaction
                    // apart from the main thread's.
                    ut.begin();
                    products.create("p2", "ink", 1);
                    began.countDown();
                    ended.await();
                    ut.rollback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Daemon, so a stuck thread cannot keep the JVM alive.
            other.setDaemon(true);
            other.start();
            // Waits at most 30 seconds for the other transaction to be open.
            assertTrue(began.await(30, TimeUnit.SECONDS));
            ut.begin();
            p.setPrice(5);
            ut.commit();
            // p1 commits to 5 while the other transaction is still open.
            assertEquals("[p1 pen 5]", rows("entity_product", "name", "price"));
            ended.countDown();
            other.join();
            // The other rollback leaves p1 at 5, and p2 never appears in the table.
            assertEquals("[p1 pen 5]", rows("entity_product", "name", "price"));

            // Reads the agent's XML summary from the admin server's root path.
            String summary = new String(new URL("http://127.0.0.1:" + admin + "/").openStream().readAllBytes());
            // At this point Account's home holds exactly one object, a1.
            assertTrue(summary, summary.contains("<home name=\"Account\" ejb-objects=\"1\""));
            assertTrue(summary, summary.contains("<ejb-object primary-key=\"a1\" handle="));
            assertTrue(summary, summary.contains("<ejb-object primary-key=\"p1\" handle="));

            a.remove();
            // Product is removed by its handle through the home, Account through the object
            // itself.
            products.remove(p.getHandle());
            assertEquals("[]", rows("entity_account", "owner", "balance"));
            assertEquals("[]", rows("entity_product", "name", "price"));
            try {
                accounts.findByPrimaryKey("a1");
                fail();
            } catch (ObjectNotFoundException e) {
            }
            try {
                products.findByPrimaryKey(new ProductPK("p1"));
                fail();
            } catch (ObjectNotFoundException e) {
            }
            try {
                a.getOwner();
                fail();
            } catch (RemoteException e) {
                // A call on the removed object fails with ObjectRemovedException as the remote
                // detail.
                assertTrue(e.toString(), e.detail instanceof ObjectRemovedException);
            }
            // The server's console output goes to out.txt; these EVENT lines show objects entering
            // and leaving the object cache.
            String events = server.output();
            assertTrue(events, events.contains("EVENT: new remote object: a1"));
            assertTrue(events, events.contains("EVENT: pk p1 has been removed from the objectCache"));

            // a call on an object whose row went meanwhile fails, and still ends its transaction and
            // gives its connection back; a container-managed bean loaded for a found object has its key
            AccountHome vaults = (AccountHome) ctx.lookup("Vault");
            try (Connection db = DriverManager.getConnection(DB, "dallalin", "dallalin")) {
                // Rows inserted straight into the tables are found through the homes, then deleted
                // straight away, so the found objects stand for rows that no longer exist.
                db.createStatement().execute("insert into entity_account values ('g1', 'Gus', 1)");
                db.createStatement().execute("insert into entity_product values ('g2', 'gum', 1), ('g3', 'gem', 1)");
                // A container-managed object found by key reports that key, g2.
                assertEquals("g2", products.findByPrimaryKey(new ProductPK("g2")).getId());
                Account gone = accounts.findByPrimaryKey("g1"), goneToo = vaults.findByPrimaryKey("g1");
                Product goneProduct = products.findByPrimaryKey(new ProductPK("g3"));
                db.createStatement().execute("delete from entity_account");
                db.createStatement().execute("delete from entity_product");
                int before = sessions(db);
                // Nine calls, three on each object chosen by i % 3: the account through Account,
                // the same row through Vault, and the product.
                for (int i = 0; i < 9; i++) {
                    try {
                        if (i % 3 == 0)
                            gone.getBalance();
                        else if (i % 3 == 1)
                            goneToo.getBalance();
                        else
                            goneProduct.getName();
                        fail();
                    } catch (RemoteException e) {
                    }
                }
                // As before, the failures must not leave connections open.
                assertTrue(sessions(db) <= before);
            }

            // TX_REQUIRES_NEW: each call runs in a transaction of its own, also in a client's
            Account v = vaults.create("v1", "Vic", 10);
            v.deposit(5);
            ut.begin();
            v.deposit(5);
            ut.rollback();
            // 10 + 5 commit in their own transactions, and the second 5 is kept although the
            // client's transaction rolls back, giving 20.
            assertEquals(20, v.getBalance());
            // TX_MANDATORY: an object keeps nothing of a rolled-back transaction, nor lends it
            AccountHome escrows = (AccountHome) ctx.lookup("Escrow");
            ut.begin();
            Account l1 = escrows.create("l1", "Lee", 5), l2 = escrows.create("l2", "Max", 100);
            // Both creates commit together in the client's transaction.
            ut.commit();
            ut.begin();
            l1.deposit(2);
            ut.rollback();
            ut.begin();
            assertEquals(100, l2.getBalance());
            // The deposit of 2 was rolled back, so l1 reads 5 in the next transaction.
            assertEquals(5, l1.getBalance());
            l1.deposit(3);
            ut.commit();
            // Rows sorted by id: l1 5 + 3 = 8, l2 100, and the Vault's v1 20 in the same table.
            assertEquals("[l1 Lee 8, l2 Max 100, v1 Vic 20]", rows("entity_account", "owner", "balance"));
        } finally {
            // Restores the loader and stops the server even when an assertion fails.
            Thread.currentThread().setContextClassLoader(loader);
            server.stop();
        }
    }

    /**
     * Counts other connections of user dallalin in pg_stat_activity, leaving out this query's own
     * backend.
     */
    static int sessions(Connection db) throws Exception {
        ResultSet rs = db.createStatement().executeQuery("select count(*) from pg_stat_activity"
            + " where usename = 'dallalin' and pid <> pg_backend_pid()");
        rs.next();
        return rs.getInt(1);
    }

    /**
     * Lists a table's rows ordered by id as "id a b" strings, e.g. [a1 Ann 150]; it opens its own
     * connection, so it sees only committed data.
     */
    static String rows(String table, String a, String b) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection db = DriverManager.getConnection(DB, "dallalin", "dallalin")) {
            ResultSet rs = db.createStatement().executeQuery("select id, " + a + ", " + b + " from " + table
                + " order by id");
            while (rs.next())
                rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getInt(3));
        }
        return rows.toString();
    }
}
