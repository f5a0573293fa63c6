/*
 * Registers an XA data source with an MMLAgent, then captures standard output while one connection
 * is taken and closed. It compares the pool events printed in that time line by line.
 */
package com.dallalin.management;

import static org.junit.Assert.assertEquals;

import com.dallalin.management.event.DataSourceEvent;
import com.dallalin.sql.XADataSourceImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.Test;

public class MMLAgentTest {

    /** The agent told of a data source prints its pool's events: a connection out and back. */
    @Test
    public void printsDataSourceEvents() throws Exception {
        String url = "jdbc:postgresql://127.0.0.1:55432/dallalin";
        Properties info = new Properties();
        info.put("user", "dallalin");
        info.put("password", "dallalin");
        XADataSourceImpl ds = new XADataSourceImpl(url, info);
        new MMLAgent().dataSourceAdded(new DataSourceEvent(ds, "jdbc/demo", url));
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is redirected only around the connection use and restored in finally, so a
        // failing call cannot leave System.out captured.
        System.setOut(new PrintStream(out, true));
        try {
            ds.getXAConnection().getConnection().close();
        } finally {
            System.setOut(stdout);
        }
        String on = " for: dallalin on datasource: jdbc/demo";
        // The pool size is reported three times, as 1, then 0, then 1 again, around the single
        // connection taken and closed.
        assertEquals("EVENT: connection pool created" + on + "\n"
            + "EVENT: no connections were available" + on + "\n"
            + "EVENT: connection pool size" + on + " is 1 connections\n"
            + "EVENT: connection pool size" + on + " is 0 connections\n"
            + "EVENT: connection pool size" + on + " is 1 connections\n", out.toString());
    }
}
