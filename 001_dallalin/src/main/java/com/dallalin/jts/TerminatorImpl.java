package com.dallalin.jts;

import com.dallalin.jts.rmi.RemoteControlImpl;
import com.dallalin.util.Assert;
import com.dallalin.util.Trace;

import java.util.Enumeration;
import java.util.Vector;

import org.omg.CORBA.TRANSACTION_ROLLEDBACK;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosTransactions.HeuristicHazard;
import org.omg.CosTransactions.HeuristicMixed;
import org.omg.CosTransactions.Inactive;
import org.omg.CosTransactions.Resource;
import org.omg.CosTransactions.Status;
import org.omg.CosTransactions.Synchronization;
import org.omg.CosTransactions.Terminator;
import org.omg.CosTransactions.Vote;

// ---------------------------------------------------------------------------
public class TerminatorImpl extends ObjectImpl implements Terminator {
	ControlImpl control;
	CoordinatorImpl coordinator;

	// -----------------------------------
	public void commit(boolean reportHeuristics) throws HeuristicMixed, HeuristicHazard {
		Trace.method();
		Assert.isNotNull(coordinator,"coordinator");
		Assert.isNotNull(coordinator.status,"coordinator.status");
		switch(coordinator.status.value()) {
			// Nothing to do, and the thread binding is left as it is.
			case Status._StatusNoTransaction:
				return;
			case Status._StatusMarkedRollback:
				// transaction marked as rollback and commit called, so roll back
				Trace.trace("transaction marked for rollback, rolling back... ");
				// Every resource is rolled back without prepare; each failure is printed so the
				// rest still roll back. before_completion is skipped; as after a commit,
				// Current.forget unbinds the thread before TRANSACTION_ROLLEDBACK.
				coordinator.status = Status.StatusRollingBack;
				for(Enumeration e = coordinator.resources.elements(); e.hasMoreElements();) {
					Resource r = (Resource) e.nextElement();
					try	{ r.rollback(); } catch (Exception ex) { ex.printStackTrace(); }
				}
				coordinator.status = Status.StatusRolledBack;
				for(Enumeration e = coordinator.synchronizations.elements(); e.hasMoreElements();) {
					Trace.trace("doing a synchronization.after_completion(rollback)");
					((Synchronization) e.nextElement()).after_completion(coordinator.status);
				}
				RemoteControlImpl.forget(control.xid);
				Current.forget();
				throw new TRANSACTION_ROLLEDBACK();
			
			// proceed with transaction
			default:
				Assert.isNotNull(coordinator.synchronizations,"coordinator.synchronizations");
				Trace.trace("committing with coordinator "+coordinator);
				boolean mustRollBack = false, committed = false, hazard = false;

				// 1. synchronizations (before completion)
				Enumeration sync = coordinator.synchronizations.elements();
				while(sync.hasMoreElements()) {
					Synchronization s = (Synchronization) sync.nextElement();
					Assert.isNotNull(s, "s");
					Trace.trace("synchronization: "+s);
					// Runs before any prepare; an exception here marks the transaction for rollback.
					try { s.before_completion(); } catch (RuntimeException ex) { Trace.trace("before_completion failed: "+ex); coordinator.status = Status.StatusMarkedRollback; }
				}
				Trace.trace("done with synchs");
				// A synchronization that failed marked the transaction: it rolls back as above.
				if(coordinator.status.value() == Status._StatusMarkedRollback) {
					commit(reportHeuristics);
				}

				// 2. voting
				// a vector to hold people who voted to commit
				Vector voted = new Vector();
				coordinator.status = Status.StatusPreparing;
				Trace.trace("let the voting begin...");
				// the first vote to roll back ends the voting
				voting:
				for(Enumeration e = coordinator.resources.elements(); e.hasMoreElements();) {
					Trace.trace("Resource to commit...");
					Resource r = (Resource) e.nextElement();
					// A prepare that throws counts as a vote to roll back, and its resource is rolled back.
					Vote vote;
					try { vote = r.prepare(); } catch (Exception ex) { voted.addElement(r); vote = Vote.VoteRollback; }
					Assert.isNotNull(vote, "Vote is null for resource "+r);
					switch(vote.value()) {
						// Commit voters go into voted for the second phase; read-only voters get none.
						case Vote._VoteCommit:
							voted.addElement(r);
							break;
						case Vote._VoteRollback:
							mustRollBack = true;
							// Resources after this one are never prepared; they are rolled back
							// with the commit voters, the resource that voted rollback is not.
							while(e.hasMoreElements()) voted.addElement(e.nextElement());
							break voting;
						case Vote._VoteReadOnly:
					}
					Trace.trace("done");
				}
				Trace.trace("Checking rollbacks");
				if(mustRollBack) {
					// Roll back if any voted to rollback
					Trace.trace("yes, there are some");
					coordinator.status = Status.StatusRollingBack;
					for(Enumeration e = voted.elements(); e.hasMoreElements();) {
						Resource r = (Resource) e.nextElement();
						// Failures are ignored, and the status still ends as StatusRolledBack.
						try { r.rollback(); } catch (Exception ex) { }
					}
					coordinator.status = Status.StatusRolledBack;
				} else {
					// Commit if nobody voted to roll back
					Trace.trace("no, there aren't any");
					coordinator.status = Status.StatusCommitting;
					for(Enumeration e = voted.elements(); e.hasMoreElements();) {
						Resource r = (Resource) e.nextElement();
						// A resource that fails to commit has rolled back, in part with HeuristicMixed,
						// perhaps with HeuristicHazard; the rest still commit.
						try { Trace.trace("r.commit()"); r.commit(); committed = true; }
						catch (HeuristicHazard ex) { hazard = true; }
						catch (HeuristicMixed ex) { committed = mustRollBack = true; }
						catch (Exception ex) { mustRollBack = true; }
					}
					Trace.trace("setting status in coordinator");
					// Rolled back only when no resource committed or may have.
					coordinator.status = mustRollBack && !committed && !hazard ? Status.StatusRolledBack : Status.StatusCommitted;
					Trace.trace("done");
				}

				// after_completion sees the final committed or rolled-back status.
				for(Enumeration e = coordinator.synchronizations.elements(); e.hasMoreElements();) {
					Trace.trace("doing a synchronization.after_completion");
					((Synchronization) e.nextElement()).after_completion(coordinator.status);
				}
				// Unbinds the calling thread, which need not be the one that began the
				// transaction.
				RemoteControlImpl.forget(control.xid);
				Current.forget();
				Trace.trace("End of commit");
				// Part committed and part rolled back, or perhaps so: the caller is told.
				if(mustRollBack && committed) {
					throw new HeuristicMixed();
				}
				if(hazard) {
					throw new HeuristicHazard();
				}
				if(mustRollBack) {
					throw new TRANSACTION_ROLLEDBACK();
				}
		}
	}

	// -----------------------------------
	public void rollback() {
		Trace.method();
		try {
			// Rollback reuses commit's marked-rollback path; Inactive and every other exception
			// end the call silently.
			coordinator.rollback_only();
			// don't need anything here because commit() takes care of it...
			commit(false);
		}	catch (Inactive e) {
			return;
		}	catch (Exception e1){
			return;
		}
	}
	
	// -----------------------------------
	TerminatorImpl(ControlImpl control, CoordinatorImpl coordinator) {
		Trace.method();
		this.control = control;
		this.coordinator = coordinator;
	}

	// -----------------------------------
	public String[] _ids() {
		Trace.method();
		return null;
	}
}
//TerminatorImpl
// ---------------------------------------------------------------------------
