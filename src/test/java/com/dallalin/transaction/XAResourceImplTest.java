/*
 * Checks that a one-phase commit the database rejects is reported as TRANSACTION_ROLLEDBACK rather
 * than as done.
 */
package com.dallalin.transaction;

import static org.junit.Assert.fail;

import com.dallalin.sql.XAConnectionImpl;
import com.dallalin.sql.XAConnectionImplTest;

import java.sql.Statement;

import org.junit.Test;
import org.omg.CORBA.TRANSACTION_ROLLEDBACK;

public class XAResourceImplTest {

    /** A one-phase commit that the database refuses is reported as rolled back. */
    @Test
    public void failedOnePhaseCommitRollsBack() throws Exception {
        XAConnectionImpl c = (XAConnectionImpl) XAConnectionImplTest.dataSource().getXAConnection();
        Statement s = c.createStatement();
        // The unique check is deferred to commit, so the duplicate insert succeeds and only
        // commit_one_phase meets the violation.
        s.execute("create table xa_deferred (id int unique deferrable initially deferred)");
        try {
            c.setAutoCommit(false);
            s.execute("insert into xa_deferred values (1), (1)");
            c.xar.commit_one_phase();
            fail("commit reported as done");
        } catch (TRANSACTION_ROLLEDBACK e) {
        } finally {
            // Auto-commit is restored before the drop so the table goes away even after the failed
            // commit.
            c.setAutoCommit(true);
            s.execute("drop table xa_deferred");
        }
    }
}
