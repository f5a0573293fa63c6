package com.dallalin.ejb.server;

import static com.dallalin.ejb.tools.GeneratorTest.generate;
import static com.dallalin.ejb.tools.GeneratorTest.sample;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallalin.ejb.CurrentTransactions;
import com.dallalin.ejb.SQLConnection;
import com.dallalin.ejb.ots.ControlImpl;
import com.dallalin.ejb.ots.Resource;
import com.dallalin.ejb.ots.Vote;
import com.dallalin.ejb.sample.Account;
import com.dallalin.ejb.sample.AccountHome;
import com.dallalin.ejb.sample.AccountPK;
import com.dallalin.ejb.sample.Cashier;
import com.dallalin.ejb.sample.CashierHome;
import com.dallalin.ejb.sample.Greeter;
import com.dallalin.ejb.sample.GreeterHome;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.ejb.ObjectNotFoundException;
import javax.jts.HeuristicCommitException;
import javax.jts.HeuristicMixedException;
import javax.jts.HeuristicRollbackException;
import javax.jts.TransactionRolledbackException;
import javax.jts.UserTransaction;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample beans generated, served by EJBServer in a JVM of its own and called from this one.
 * The server's port is fixed (2727), so every test that needs it is in this class.
 */
public class EJBServerTest {
    static final String URL = "jdbc:postgresql://127.0.0.1:55432/dallalin", USER = "dallalin";
    static File gen, serverOut;
    static String greeterOut, accountOut;
    static Process server;
    static IllegalStateException noFactory;

    @BeforeClass
    public static void generateAndStart() throws Exception {
        gen = Files.createTempDirectory("gen").toFile();
        greeterOut = generate("en", "-d", gen.getPath(), "-f", sample("greeter.properties"));
        accountOut = generate("en", "-d", gen.getPath(), "-f", sample("account.properties"));
        // the account containers again, in a package of their own, with stubs that carry the
        // caller's transaction, bound as TxAccount
        generate("en", "-d", gen.getPath(), "-f", sample("account.properties"), "-ctx", "-P", "txsample");
        generate("en", "-d", gen.getPath(), "-f", sample("cashier.properties"));
        // and, to be called in this JVM, with a wrong database password and with TX_REQUIRES_NEW
        File wrong = new File(gen, "wrong.properties"), requiresNew = new File(gen, "new.properties");
        Files.write(wrong.toPath(), "dbPassword=wrong\n".getBytes());
        Files.write(requiresNew.toPath(), "transactionAttribute=TX_REQUIRES_NEW\n".getBytes());
        generate("en", "-d", gen.getPath(), "-f", sample("account.properties"), "-f", wrong.getPath(), "-P", "wrongsample");
        generate("en", "-d", gen.getPath(), "-f", sample("account.properties"), "-f", requiresNew.getPath(), "-P", "newsample");
        File beans = new File(gen, "beans.properties");
        Files.write(beans.toPath(), (new String(Files.readAllBytes(new File(sample("beans.properties")).toPath()))
            + "TxAccount=txsample.EJBHomeAccountHome\nCashier=com.dallalin.ejb.sample.EJBHomeCashierHome\n").getBytes());
        try (Connection c = connect(); Statement s = c.createStatement()) {
            s.execute("drop table if exists sample_account");
            s.execute("create table sample_account (id int primary key, name varchar(40), balance float8)");
        }
        // a transaction begun before the server is up fails
        try {
            CurrentTransactions.getUserTransaction().begin();
        } catch (IllegalStateException e) {
            noFactory = e;
        }
        serverOut = new File(gen, "server.txt");
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            gen + File.pathSeparator + System.getProperty("java.class.path"),
            EJBServer.class.getName(), beans.getPath())
            .redirectErrorStream(true).redirectOutput(serverOut).start();
        for (int i = 0; i < 300 && server.isAlive()
                && !(serverOut().contains("Greeter...ready") && serverOut().contains("\nAccount...ready")
                     && serverOut().contains("TxAccount...ready") && serverOut().contains("Cashier...ready")); i++)
            Thread.sleep(100);
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    static String serverOut() throws Exception {
        return new String(Files.readAllBytes(serverOut.toPath()));
    }

    static Connection connect() throws Exception {
        return DriverManager.getConnection(URL, USER, "dallalin");
    }

    /** The balance of the row with the given id, or null if there is none. */
    static Double balance(int id) throws Exception {
        try (Connection c = connect();
             PreparedStatement s = c.prepareStatement("select balance from sample_account where id=?")) {
            s.setInt(1, id);
            ResultSet rs = s.executeQuery();
            return rs.next() ? rs.getDouble(1) : null;
        }
    }

    @Test
    public void generatorWritesTheContainersAndServerBindsThem() throws Exception {
        assertTrue(greeterOut, greeterOut.contains("Generating metadata...done\n"
            + "Generating RMI stubs and skeletons...done\nCompiling source code...done\n"));
        // without generated stubs nothing more is needed: RMI makes them
        assertTrue(accountOut, accountOut.endsWith("Generating metadata...done\nCompiling source code...done\n"));
        String out = serverOut();
        assertTrue(out, out.startsWith("Starting registry...done\nStarting transaction service...done\n"));
        assertTrue(out, out.contains("Greeter...ready\n") && out.contains("Account...ready\n"));
    }

    /**
     * The session bean answers through the generated stubs, also within client transactions,
     * where each transaction takes a bean of its own.
     */
    @Test
    public void sessionBeanAnswers() throws Exception {
        Thread.currentThread().setContextClassLoader(
            new URLClassLoader(new URL[] {gen.toURI().toURL()}, getClass().getClassLoader()));
        Greeter greeter = ((GreeterHome) Naming.lookup("//localhost:2727/Greeter")).create();
        assertEquals("Hello, Ann", greeter.greet("Ann"));
        assertEquals(3, greeter.lengths(new String[] {"Ann"})[0]);
        for (String name : new String[] {"Bob", "Cy"}) {
            UserTransaction ut = CurrentTransactions.getUserTransaction();
            ut.begin();
            assertEquals("Hello, " + name, greeter.greet(name));
            ut.commit();
        }
    }

    @Test
    public void entityBeanIsCreatedFoundAndStored() throws Exception {
        AccountHome home = (AccountHome) Naming.lookup("//localhost:2727/Account");
        Account ann = home.create(1, "Ann");
        ann.deposit(5);
        assertEquals(5.0, balance(1), 0);

        try (Connection c = connect(); Statement s = c.createStatement()) {
            s.execute("insert into sample_account values (2, 'Bob', 7)");
        }
        Account bob = home.findByPrimaryKey(new AccountPK(2));
        assertEquals("Bob", bob.getName());
        assertEquals(7.0, bob.getBalance(), 0);
        try {
            home.findByPrimaryKey(new AccountPK(3));
            fail();
        } catch (ObjectNotFoundException e) {
        }
    }

    /** A new instance of the generated account home in the given package. */
    static AccountHome home(String pkg) throws Exception {
        return (AccountHome) new URLClassLoader(new URL[] {gen.toURI().toURL()},
            EJBServerTest.class.getClassLoader()).loadClass(pkg + ".EJBHomeAccountHome").newInstance();
    }

    /** A TX_REQUIRES_NEW entity stores what a call changed, in a transaction of its own. */
    @Test
    public void requiresNewEntityStoresItsChanges() throws Exception {
        home("newsample").create(60, "Ann").deposit(2);
        assertEquals(2.0, balance(60), 0);
    }

    /** An entity whose connection cannot be made says why. */
    @Test
    public void entityWithoutAConnectionSaysWhy() throws Exception {
        try {
            home("wrongsample").create(50, "Ann");
            fail();
        } catch (RemoteException e) {
            assertTrue(e.toString(), e.getCause() instanceof SQLException);
        }
    }

    /**
     * Work through SQLConnection in a client transaction: visible after commit, gone after
     * rollback (also for the connection that did it); a commit after setRollbackOnly rolls back
     * and says so. Each transaction begins on the same thread and the same UserTransaction, once
     * the one before has ended; the one begun before the server was up failed.
     */
    @Test
    public void transactionsCommitAndRollBack() throws Exception {
        assertTrue(noFactory != null);
        UserTransaction ut = null;
        for (int id = 10; id <= 12; id++) {
            if (id == 10)
                ut = CurrentTransactions.getUserTransaction();
            ut.begin();
            Connection conn = SQLConnection.allocate(URL, USER, "dallalin").getConnection();
            try (PreparedStatement s = conn.prepareStatement("insert into sample_account values (?, 'Tx', 1)")) {
                s.setInt(1, id);
                s.executeUpdate();
            }
            if (id == 10) {
                ut.commit();
            } else if (id == 11) {
                ut.rollback();
            } else {
                ut.setRollbackOnly();
                try {
                    ut.commit();
                    fail();
                } catch (TransactionRolledbackException e) {
                }
            }
            try (PreparedStatement s = conn.prepareStatement("select count(*) from sample_account where id=?")) {
                s.setInt(1, id);
                ResultSet rs = s.executeQuery();
                rs.next();
                assertEquals(id == 10 ? 1 : 0, rs.getInt(1));
            }
        }
        assertEquals(1.0, balance(10), 0);
        assertEquals(null, balance(11));
        assertEquals(null, balance(12));
    }

    /**
     * A transaction that created an entity (TxAccount carries it) rolls back quietly, and a
     * commit after setRollbackOnly says so.
     */
    @Test
    public void transactionThatCreatedAnEntityRollsBack() throws Exception {
        Thread.currentThread().setContextClassLoader(
            new URLClassLoader(new URL[] {gen.toURI().toURL()}, getClass().getClassLoader()));
        AccountHome home = (AccountHome) Naming.lookup("//localhost:2727/TxAccount");
        UserTransaction ut = CurrentTransactions.getUserTransaction();
        ut.begin();
        home.create(20, "Tx").deposit(1);
        ut.setRollbackOnly();
        try {
            ut.commit();
            fail();
        } catch (TransactionRolledbackException e) {
        }
        assertEquals(null, balance(20));
        assertTrue(serverOut(), !serverOut().contains("Exception"));
    }

    /**
     * A TX_BEAN_MANAGED bean commits a transaction of its own, begun through its context; one it
     * marks is seen marked and rolls back at commit.
     */
    @Test
    public void beanManagedBeanRunsItsOwnTransactions() throws Exception {
        Thread.currentThread().setContextClassLoader(
            new URLClassLoader(new URL[] {gen.toURI().toURL()}, getClass().getClassLoader()));
        Cashier cashier = ((CashierHome) Naming.lookup("//localhost:2727/Cashier")).create();
        assertEquals("false", cashier.open(30, false));
        assertEquals("true javax.jts.TransactionRolledbackException", cashier.open(31, true));
        assertEquals(1.0, balance(30), 0);
        assertEquals(null, balance(31));
    }

    /**
     * A context call outside a transaction leaves none bound to the server's thread (no skeleton
     * unbinds it), so the entity called next on that connection stores as before.
     */
    @Test
    public void contextCallOutsideATransactionLeavesNone() throws Exception {
        Cashier cashier = ((CashierHome) Naming.lookup("//localhost:2727/Cashier")).create();
        AccountHome home = (AccountHome) Naming.lookup("//localhost:2727/Account");
        assertEquals(false, cashier.marked());
        home.create(40, "Ann").deposit(2);
        assertEquals(2.0, balance(40), 0);
    }

    /**
     * A pooled connection is handed out only for the password it was opened with, in a
     * transaction or not; one that cannot be made is an SQLException. Connections given back
     * leave no record behind.
     */
    @Test
    public void connectionsCheckThePasswordAndLeaveNoRecord() throws Exception {
        Field field = SQLConnection.class.getDeclaredField("inuse");
        field.setAccessible(true);
        Hashtable inuse = (Hashtable) field.get(null);
        SQLConnection conn = SQLConnection.allocate(URL, USER, "dallalin");
        conn.recycle();
        assertFalse(((Vector) inuse.get(SQLConnection.noTransaction)).contains(conn));
        UserTransaction ut = CurrentTransactions.getUserTransaction();
        for (int tx = 0; tx < 2; tx++) {
            if (tx == 1) {
                ut.begin();
                SQLConnection.allocate(URL, USER, "dallalin");
            }
            try {
                SQLConnection.allocate(URL, USER, "wrong");
                fail();
            } catch (SQLException e) {
            }
        }
        Object control = CurrentTransactions.getControl();
        ut.commit();
        assertFalse(inuse.containsKey(control));
    }

    /** The heuristic exceptions that a resource declares reach the caller of its stub as they are. */
    @Test
    public void resourceStubPassesHeuristicsOn() throws Exception {
        Resource r = (Resource) RemoteObject.toStub(new SQLConnection(URL, USER, "dallalin") {
            public Vote prepare() throws HeuristicMixedException {
                throw new HeuristicMixedException();
            }
            public void commit() throws HeuristicRollbackException {
                throw new HeuristicRollbackException();
            }
            public void rollback() throws HeuristicCommitException {
                throw new HeuristicCommitException();
            }
        });
        try {
            r.prepare();
            fail();
        } catch (HeuristicMixedException e) {
        }
        try {
            r.commit();
            fail();
        } catch (HeuristicRollbackException e) {
        }
        try {
            r.rollback();
            fail();
        } catch (HeuristicCommitException e) {
        }
    }

    /**
     * A resource that fails to prepare rolls the transaction back, with the one prepared before
     * it; one that fails to commit leaves the other committed, and the caller is told.
     */
    @Test
    public void terminatorEndsATransactionWhoseResourceFails() throws Exception {
        List<String> calls = new ArrayList<String>();
        for (String failing : new String[] {"prepare", "commit"}) {
            ControlImpl control = new ControlImpl(100);
            for (String name : new String[] {"a", "b"})
                control.coordinator.register_resource((Resource) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] {Resource.class}, (proxy, method, args) -> {
                        calls.add(name + "." + method.getName());
                        if (name.equals("b") && method.getName().equals(failing))
                            throw new RemoteException();
                        return method.getName().equals("prepare") ? new Vote(Vote.VOTE_COMMIT) : null;
                    }));
            try {
                control.terminator.commit(false);
                fail();
            } catch (TransactionRolledbackException e) {
                assertEquals("prepare", failing);
                assertEquals(4, control.coordinator.get_status().value());
            } catch (HeuristicMixedException e) {
                assertEquals("commit", failing);
            }
        }
        assertEquals("[a.prepare, b.prepare, a.rollback, a.prepare, b.prepare, a.commit, b.commit]",
            calls.toString());
    }
}
