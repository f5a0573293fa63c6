/*
 * Sample session bean that, in open, inserts one sample_account row in a transaction it begins
 * itself, can mark that transaction, and reports getRollbackOnly followed by any exception text;
 * marked reads the flag with no transaction open.
 */
package com.dallalin.ejb.sample;

import com.dallalin.ejb.SQLConnection;
import com.dallalin.ejb.SessionBeanSupport;
import com.dallalin.ejb.SessionContext;

import java.sql.PreparedStatement;

import javax.jts.UserTransaction;

/**
 * Deployed TX_BEAN_MANAGED: it begins and ends its own transactions.
 */
public class CashierBean extends SessionBeanSupport {
    public void ejbCreate() {
    }

    public String open(int id, boolean mark) {
        // ctx is inherited from SessionBeanSupport.
        UserTransaction ut = ((SessionContext) ctx).getUserTransaction();
        ut.begin();
        String result = "";
        try {
            PreparedStatement s = SQLConnection.allocate("jdbc:postgresql://127.0.0.1:55432/dallalin",
                "dallalin", "dallalin").getConnection().prepareStatement("insert into sample_account values (?, 'Own', 1)");
            s.setInt(1, id);
            s.executeUpdate();
            if (mark)
                ctx.setRollbackOnly();
            // Gives "true" or "false"; if the commit then throws, a space and the exception
            // follow, e.g. "true" followed by the exception.
            result += ctx.getRollbackOnly();
            ut.commit();
        } catch (Exception e) {
            // A failure before getRollbackOnly leaves only the exception text, starting with a
            // space.
            result += " " + e;
        }
        return result;
    }

    public boolean marked() {
        return ctx.getRollbackOnly();
    }
}
