package com.dallalin.sql;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Properties;

import org.junit.Test;

public class XAConnectionImplTest {

    /** A connection closed back into the pool comes out of it again open. */
    @Test
    public void pooledConnectionIsOpenAgain() throws Exception {
        Properties info = new Properties();
        info.put("user", "dallalin");
        info.put("password", "dallalin");
        XADataSourceImpl ds = new XADataSourceImpl("jdbc:postgresql://127.0.0.1:55432/dallalin", info);
        Connection c = ds.getXAConnection().getConnection();
        c.close();
        assertTrue(c.isClosed());
        Connection d = ds.getXAConnection().getConnection();
        assertSame(c, d);
        assertFalse(d.isClosed());
    }
}
