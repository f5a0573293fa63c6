package com.dallalin.ejb.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

/**
 * The database browser run as its users run it, in its own JVM on the X display, driven by
 * ProviderDriver against three tables of PostgreSQL, orders with foreign keys to the other two.
 */
public class ProviderMainTest {

    static final String DB = "jdbc:postgresql://127.0.0.1:55432/dallalin";

    /**
     * A wrong password shows the connection error; then the schema, tables and columns show with
     * their key icons, Open shows the rows, and Create Bean writes and compiles each table's bean
     * in the package typed into its dialog and opens a Deployer with it.
     */
    @Test
    public void createsBeansFromTables() throws Exception {
        assumeTrue("needs an X display", System.getenv("DISPLAY") != null);
        try (Connection c = DriverManager.getConnection(DB, "dallalin", "dallalin"); Statement s = c.createStatement()) {
            s.execute("drop schema if exists provider_demo cascade");
            s.execute("create schema provider_demo");
            s.execute("create table provider_demo.customer (id int primary key, name varchar(40) not null, rating float8)");
            s.execute("create table provider_demo.ship_mode "
                + "(id int primary key, days smallint, fee bigint, tracked boolean, since date, cutoff time, changed timestamp, logo bytea)");
            s.execute("create table provider_demo.orders (id int primary key, "
                + "customer_id int not null references provider_demo.customer(id), amount float8, "
                + "ship_mode_id int references provider_demo.ship_mode(id))");
            s.execute("insert into provider_demo.customer values (1, 'Ann', 2.5), (2, 'Bob', null)");
        }
        File dir = Files.createTempDirectory("provider").toFile();
        new File(dir, "home").mkdir();

        // the working directory takes the sources and classes, and is on the class path
        StringBuffer cp = new StringBuffer(dir.getPath());
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            cp.append(File.pathSeparator).append(new File(entry).getAbsolutePath());
        File log = new File(dir, "out.txt");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + new File(dir, "home"),
            "-Dcom.dallalin.Tracing=SOME", "-Dcom.dallalin.ejb.wizard.provider.ProviderBrowserModel.TRACE=true",
            "-cp", cp.toString(), ProviderDriver.class.getName(), DB + "?currentSchema=provider_demo", "dallalin", "dallalin")
            .directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        int code = p.waitFor();
        String out = new String(Files.readAllBytes(log.toPath()));
        assertEquals(out, 0, code);

        // the trace of each connection leaves its password out
        assertTrue(out, out.contains("provider_demo,dallalin,null,null)") && !out.contains("wrong"));
        assertTrue(out, out.contains("error: Connection Error org.postgresql.util.PSQLException: FATAL: password authentication failed"));
        assertTrue(out, out.contains("tree:   provider_demo schema.gif\n"
            + "tree:     customer table.gif\n"
            + "tree:       id cm_pkfield.gif\n"
            + "tree:       name cm_field.gif\n"
            + "tree:       rating cm_field.gif\n"
            + "tree:     orders table.gif\n"
            + "tree:       id cm_pkfield.gif\n"
            + "tree:       customer_id cm_fkfield.gif\n"
            + "tree:       amount cm_field.gif\n"
            + "tree:       ship_mode_id cm_fkfield.gif\n"));
        assertTrue(out, out.contains("open: customer name Ann Bob"));
        assertTrue(out, out.contains("keys: Sequence=null Field=id"));
        assertTrue(out, out.contains("keys: Home=customer Field=customer_id"));
        // the nullable rating is left out of create, the foreign keys are create parameters
        assertTrue(out, out.contains("tree:     create(String) | Method"));
        assertTrue(out, out.contains("tree:     create(Customer,ShipMode) | Method"));
        assertTrue(out, out.contains("tree:   demo.OrdersPK | Primary key class"));
        for (String name : new String[] {"Customer", "CustomerPK", "CustomerHome", "CustomerBean",
            "ShipModePK", "ShipModeHome", "ShipModeBean", "OrdersBean"})
            assertTrue(name, new File(dir, "demo/" + name + ".class").exists());

        Properties prefs = new Properties();
        prefs.load(new FileInputStream(new File(dir, "home/provider.properties")));
        assertEquals("310", prefs.getProperty("ProviderDatabaseBrowser.frame.WIDTH"));
    }
}
