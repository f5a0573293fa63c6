/*
 * Tests two-phase commit through ControlImpl's terminator, using fake resources that log each call
 * to a shared buffer and whose names choose how they behave. The commit helper registers the
 * resources in order and commits. It then returns the log followed by "committed", or by the
 * exception's simple name and the coordinator's final status value. The expected traces show that
 * a rollback vote or a failed prepare rolls back every resource. They also show that a heuristic
 * outcome at commit is passed on to the caller.
 */
package com.dallalin.jts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.omg.CosTransactions.HeuristicHazard;
import org.omg.CosTransactions.HeuristicMixed;
import org.omg.CosTransactions.HeuristicRollback;
import org.omg.CosTransactions.Resource;
import org.omg.CosTransactions.Vote;
import org.omg.CosTransactions._ResourceStub;

import org.junit.Test;

public class TerminatorImplTest {
    StringBuilder log = new StringBuilder();

    /** Logs its calls; v votes rollback, p fails to prepare, r, m and h fail to commit. */
    Resource resource(final String name) {
        return new _ResourceStub() {
            public Vote prepare() throws HeuristicMixed, HeuristicHazard {
                log.append(name + ".prepare ");
                if (name.equals("p")) throw new HeuristicHazard();
                return name.equals("v") ? Vote.VoteRollback : Vote.VoteCommit;
            }
            public void rollback() {
                log.append(name + ".rollback ");
            }
            public void commit() throws HeuristicRollback, HeuristicMixed, HeuristicHazard {
                log.append(name + ".commit ");
                if (name.equals("r")) throw new HeuristicRollback();
                if (name.equals("m")) throw new HeuristicMixed();
                if (name.equals("h")) throw new HeuristicHazard();
            }
        };
    }

    /**
     * The log is cleared first because one test calls this helper several times and each trace
     * must stand alone.
     */
    String commit(String... names) throws Exception {
        log.setLength(0);
        ControlImpl tx = new ControlImpl(100);
        for (String name : names)
            tx.coordinator.register_resource(resource(name));
        try {
            tx.terminator.commit(false);
            return log + "committed";
        } catch (Exception e) {
            return log + e.getClass().getSimpleName() + " " + tx.coordinator.get_status().value();
        }
    }

    /** Every resource ends as the transaction does, and the caller learns of a mixed outcome. */
    @Test
    public void resourcesFollowTheOutcome() throws Exception {
        // v votes rollback after a has prepared, so a and the never-prepared b are both rolled
        // back, and the status value is 4.
        assertEquals("a.prepare v.prepare a.rollback b.rollback TRANSACTION_ROLLEDBACK 4", commit("a", "v", "b"));
        assertEquals("a.prepare p.prepare a.rollback p.rollback b.rollback TRANSACTION_ROLLEDBACK 4",
            commit("a", "p", "b"));
        // a commits and then r reports a heuristic rollback, so the caller gets HeuristicMixed
        // with the status value 3.
        assertEquals("a.prepare r.prepare a.commit r.commit HeuristicMixed 3", commit("a", "r"));
        assertEquals("m.prepare m.commit HeuristicMixed 3", commit("m"));
        assertEquals("h.prepare h.commit HeuristicHazard 3", commit("h"));
    }

    /** Current's commit passes a heuristic outcome on to its caller. */
    @Test
    public void currentReportsHeuristics() throws Exception {
        Current.begin().get_coordinator().register_resource(resource("h"));
        try {
            Current.commit(false);
            fail();
        } catch (HeuristicHazard e) {
        }
    }
}
