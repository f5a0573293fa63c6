/*
 * Stateless session bean that runs its own transactions through the UserTransaction from its
 * context, writing to bmt_log in the sampleDB data source. twice marks a first transaction
 * rollback-only and rolls it back, then commits a second. It reports the status inside the first,
 * the rollback-only flag and the status after commit as one space-separated string.
 * setSessionContext must run before twice, since ctx is its only way to reach the transaction.
 */
package com.dallalin.sample.session;

import com.dallalin.container.AbstractEJBContext;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.sql.XADataSource;
import javax.transaction.UserTransaction;

/** A stateless session bean that begins and ends its own transactions (TX_BEAN_MANAGED). */
public class LedgerBean implements SessionBean {
    SessionContext ctx;

    public void ejbCreate() throws CreateException {
    }

    public String twice(String first, String second) {
        try {
            // The cast is needed because the EJBContext interface here has no getUserTransaction.
            UserTransaction ut = ((AbstractEJBContext) ctx).getUserTransaction();
            ut.begin();
            int inside = ut.getStatus();
            log(first);
            ctx.setRollbackOnly();
            boolean marked = ctx.getRollbackOnly();
            ut.rollback();
            ut.begin();
            log(second);
            ut.commit();
            // If the first status is STATUS_ACTIVE (0) and the last is STATUS_NO_TRANSACTION (6),
            // the result reads "0 true 6".
            return inside + " " + marked + " " + ut.getStatus();
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    void log(String text) throws Exception {
        XADataSource ds = (XADataSource) new InitialContext(System.getProperties()).lookup("sampleDB");
        Connection conn = ds.getXAConnection().getConnection();
        PreparedStatement st = conn.prepareStatement("insert into bmt_log values (?)");
        st.setString(1, text);
        st.executeUpdate();
        st.close();
        conn.close();
    }

    public void setSessionContext(SessionContext ctx) {
        this.ctx = ctx;
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
