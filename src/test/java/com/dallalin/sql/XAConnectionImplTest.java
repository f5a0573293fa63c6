/*
 * Tests of the pooled XA data source against a PostgreSQL database at a fixed local address, each
 * using a fresh XADataSourceImpl from dataSource. The pooling tests check that a connection closed
 * once returns to the pool once and comes back open. Another checks that a wrong password is
 * refused whether the connection would come from the pool or from the running transaction. The
 * last two check that commit and rollback outside a transaction reach the database, and that
 * statements keep their requested result set options.
 */
package com.dallalin.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallalin.jts.Current;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

public class XAConnectionImplTest {

    static final String DB = "jdbc:postgresql://127.0.0.1:55432/dallalin";

    /**
     * Public and static so XAResourceImplTest shares the same connection settings.
     */
    public static XADataSourceImpl dataSource() {
        Properties info = new Properties();
        info.put("user", "dallalin");
        info.put("password", "dallalin");
        return new XADataSourceImpl(DB, info);
    }

    /** A connection closed back into the pool comes out of it again open. */
    @Test
    public void pooledConnectionIsOpenAgain() throws Exception {
        XADataSourceImpl ds = dataSource();
        Connection c = ds.getXAConnection().getConnection();
        c.close();
        assertTrue(c.isClosed());
        Connection d = ds.getXAConnection().getConnection();
        // The pool hands back the very connection object that was closed, not a new one.
        assertSame(c, d);
        assertFalse(d.isClosed());
    }

    /** A wrong password gets neither an idle pooled connection nor the transaction's. */
    @Test
    public void wrongPasswordGetsNoConnection() throws Exception {
        XADataSourceImpl ds = dataSource();
        // Closing leaves one idle connection in the pool, so the wrong-password request has one it
        // could be given.
        ds.getXAConnection().getConnection().close();
        try {
            ds.getXAConnection("dallalin", "wrong");
            fail("idle connection handed out");
        } catch (SQLException e) {
        }
        Current.begin();
        try {
            // Opening a connection inside the transaction ties it to the transaction; the next
            // request, with the wrong password, must not get it.
            ds.getXAConnection().getConnection();
            ds.getXAConnection("dallalin", "wrong");
            fail("transaction's connection handed out");
        } catch (SQLException e) {
        } finally {
            // Rolled back in every case so the thread carries no transaction into later tests.
            Current.rollback();
        }
    }

    /** A connection closed twice goes back to the pool once. */
    @Test
    public void closedTwicePooledOnce() throws Exception {
        XADataSourceImpl ds = dataSource();
        Connection c = ds.getXAConnection().getConnection();
        c.close();
        c.close();
        // Had the second close pooled the connection again, both requests would return the same
        // object.
        assertNotSame(ds.getXAConnection(), ds.getXAConnection());
    }

    /** Outside a transaction, without auto-commit, rollback and commit reach the database. */
    @Test
    public void rollbackAndCommitOutsideTransaction() throws Exception {
        Connection c = dataSource().getXAConnection().getConnection();
        Connection other = DriverManager.getConnection(DB, "dallalin", "dallalin");
        c.createStatement().execute("create table xa_work (id int)");
        try {
            c.setAutoCommit(false);
            c.createStatement().execute("insert into xa_work values (1)");
            c.rollback();
            c.createStatement().execute("insert into xa_work values (2)");
            c.commit();
            ResultSet rs = other.createStatement().executeQuery("select sum(id) from xa_work");
            rs.next();
            // Row 1 was rolled back and row 2 committed, so the sum seen from the separate
            // connection is 2; had the rollback not reached the database, it would be 3.
            assertEquals(2, rs.getInt(1));
        } finally {
            // Auto-commit is turned back on before the drop so the drop is committed on its own.
            c.setAutoCommit(true);
            c.createStatement().execute("drop table xa_work");
            other.close();
        }
    }

    /** Statements keep the requested result set type and concurrency. */
    @Test
    public void statementsKeepTypeAndConcurrency() throws Exception {
        Connection c = dataSource().getXAConnection().getConnection();
        int type = ResultSet.TYPE_SCROLL_INSENSITIVE, conc = ResultSet.CONCUR_UPDATABLE;
        assertEquals(type, c.createStatement(type, conc).getResultSetType());
        assertEquals(conc, c.prepareStatement("select 1", type, conc).getResultSetConcurrency());
        assertEquals(type, c.prepareCall("select 1", type, conc).getResultSetType());
    }
}
