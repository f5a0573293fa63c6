/*
 * Stateless session bean that greets by name and writes text rows to databases found by JNDI name.
 * Both log and logOnce go through insert, which looks up an XADataSource with the system
 * properties as environment, runs one parameterised insert, and closes the statement and the
 * connection. relay instead looks up the Hello home and calls log on a new Hello object. Every
 * checked failure is rethrown as a RuntimeException that carries only the exception's text.
 */
package com.dallalin.sample.session;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.sql.XADataSource;

/** A stateless session bean. */
public class HelloBean implements SessionBean {
    public void ejbCreate() throws CreateException {
    }

    public String greet(String name) {
        return "Hello, " + name;
    }

    public void log(String text) {
        insert("sampleDB", "insert into hello_log values (?)", text);
    }

    void insert(String source, String sql, String text) {
        try {
            XADataSource ds = (XADataSource) new InitialContext(System.getProperties()).lookup(source);
            Connection conn = ds.getXAConnection().getConnection();
            PreparedStatement st = conn.prepareStatement(sql);
            st.setString(1, text);
            st.executeUpdate();
            st.close();
            conn.close();
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    public void logOnce(String text) {
        log(text);
        // If hello_once refuses a duplicate, this second insert fails after log's row and the
        // first row were written. Whether those rows stay then depends on the transaction around
        // the call.
        insert("onceDB", "insert into hello_once values (?)", text);
        insert("onceDB", "insert into hello_once values (?)", text);
    }

    public void relay(String text) {
        try {
            ((HelloHome) new InitialContext(System.getProperties()).lookup("Hello")).create().log(text);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    public void setSessionContext(SessionContext ctx) {
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
