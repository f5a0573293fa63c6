/*
 * Drives a two-phase commit or a rollback over the resources and synchronizations of a shared
 * coordinator, and is exported for remote calls. Commit calls before_completion on each
 * synchronization, collects votes from the resources in order, then commits or rolls back those
 * that voted commit. Both commit and rollback write each phase straight into coordinator.status,
 * so other holders of that coordinator see it. Both end by passing the final status to every
 * synchronization.
 */
package com.dallalin.ejb.ots;

import com.dallalin.util.Assert;
import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

import javax.jts.HeuristicMixedException;
import javax.jts.TransactionRequiredException;
import javax.jts.TransactionRolledbackException;

public class TerminatorImpl extends UnicastRemoteObject implements Terminator {

    public void commit(boolean reportHeuristics)
        throws HeuristicMixedException, HeuristicHazardException, RemoteException {

        Trace.method();

        Assert.isNotNull(coordinator, "coordinator");
        Assert.isNotNull(coordinator.status, "coordinator.status");

        // Heuristic reporting is refused before any status or resource is touched, so passing true
        // leaves the transaction unchanged.
        if (reportHeuristics) {
            throw new RemoteException("No implementation of reporting heuristics");
        }

        // A transaction marked for rollback is rolled back, with its after-completion calls, and
        // the caller still gets an exception; with no transaction nothing changes. Any other
        // status goes on to the full commit.
        switch (coordinator.status.value()) {
            case javax.transaction.Status.STATUS_MARKED_ROLLBACK:
                Trace.trace("Status.STATUS_MARKED_ROLLBACK");
                rollback();
                throw new TransactionRolledbackException();
            case javax.transaction.Status.STATUS_NO_TRANSACTION:
                Trace.trace("Status.STATUS_NO_TRANSACTION");
                throw new TransactionRequiredException();
            default:
                Trace.trace("default");
                break;
        }

        Assert.isNotNull(coordinator.synchronizations, "coordinator.synchronizations");

        boolean hasError = false;
        // The first synchronization to throw RemoteException stops the loop, so later ones are
        // skipped, and it forces a rollback outcome; the prepare phase below still runs.
        for (Enumeration e = coordinator.synchronizations.elements(); e.hasMoreElements();) {
            Synchronization s = (Synchronization)e.nextElement();

            Assert.isNotNull(s, "s");

            Trace.trace("synchronization: " + s);
            try {
                s.before_completion();
            }
            catch (RemoteException ex) {
                Trace.trace("rollback: " + ex);
                hasError = true;
                break;
            }
        }

        Vector preparedRes = new Vector();
        Exception failed = null;

        // preparing
        coordinator.status.value = javax.transaction.Status.STATUS_PREPARING;

        // Resources after a rollback vote are never asked to prepare. For A, B, C voting commit,
        // read-only and rollback, preparedRes ends as [A] and A is rolled back. A vote outside the
        // three constants is ignored like read-only, and read-only voters get no second phase.
        prepare:
        for (Enumeration e = coordinator.resources.elements(); e.hasMoreElements();) {

            Resource r = (Resource)e.nextElement();

            // A resource that cannot prepare votes for rollback
            Vote vote;
            try {
                vote = r.prepare();
            }
            catch (Exception ex) {
                Trace.trace("prepare: " + ex);
                vote = new Vote(Vote.VOTE_ROLLBACK);
            }
            switch (vote.value()) {
                case Vote.VOTE_COMMIT:
                    Trace.trace("Vote.VOTE_COMMIT");
                    preparedRes.addElement(r);
                    break;
                case Vote.VOTE_ROLLBACK:
                    Trace.trace("Vote.VOTE_ROLLBACK");
                    hasError = true;
                    break prepare;
                case Vote.VOTE_READONLY:
                    Trace.trace("Vote.VOTE_READONLY");
                    break;
            }
        }

        // Rollback failures are swallowed, so every prepared resource is still reached and the
        // status ends as ROLLEDBACK.
        if (hasError) {
            // rolling back
            coordinator.status.value = javax.transaction.Status.STATUS_ROLLING_BACK;
            for (Enumeration e = preparedRes.elements(); e.hasMoreElements();) {
                Resource r = (Resource)e.nextElement();
                try {
                    Trace.trace("r.rollback()");
                    r.rollback();
                }
                catch (Exception ex) {
                }
            }
            // rolled back
            coordinator.status.value = javax.transaction.Status.STATUS_ROLLEDBACK;
        } else {
            // committing
            coordinator.status.value = javax.transaction.Status.STATUS_COMMITTING;
            // For A, B, C all voting commit where B's commit throws, A and C still commit, the
            // status ends as COMMITTED, and failed keeps only the last exception.
            for (Enumeration e = preparedRes.elements(); e.hasMoreElements();) {
                Resource r = (Resource)e.nextElement();
                try {
                    Trace.trace("r.commit()");
                    r.commit();
                }
                catch (Exception ex) {
                    // the others still commit, and the caller is told
                    Trace.trace("commit: " + ex);
                    failed = ex;
                }
            }
            // committed
            coordinator.status.value = javax.transaction.Status.STATUS_COMMITTED;
        }

        // Synchronizations learn the outcome before any exception is thrown, so they see the final
        // status.
        afterCompletion();

        if (hasError) {
            throw new TransactionRolledbackException();
        }
        if (failed != null) {
            throw new HeuristicMixedException("A resource failed to commit: " + failed);
        }
    }

    /**
     * Rolls back every registered resource, not only prepared ones, and ignores each failure, then
     * reports ROLLEDBACK to the synchronizations.
     */
    public void rollback() throws RemoteException {

        Trace.method();

        // rolling back
        coordinator.status.value = javax.transaction.Status.STATUS_ROLLING_BACK;
        for (Enumeration e = coordinator.resources.elements(); e.hasMoreElements();) {
            Resource r = (Resource)e.nextElement();
            try {
                Trace.trace("r.rollback()");
                r.rollback();
            }
            catch (Exception ex) {
            }
        }
        // rolled back
        coordinator.status.value = javax.transaction.Status.STATUS_ROLLEDBACK;

        afterCompletion();
    }

    // A synchronization that fails is traced, so the rest are still told and the outcome stands.
    private void afterCompletion() {
        for (Enumeration e = coordinator.synchronizations.elements(); e.hasMoreElements();) {
            Synchronization s = (Synchronization)e.nextElement();
            try {
                s.after_completion(coordinator.status);
            }
            catch (RemoteException ex) {
                Trace.trace("after_completion: " + ex);
            }
        }
    }

    ControlImpl control;
    /**
     * Shared transaction state whose status object commit and rollback overwrite in place.
     */
    CoordinatorImpl coordinator;

    /**
     * The superclass constructor exports the object, which is why this can throw RemoteException.
     */
    TerminatorImpl(ControlImpl control, CoordinatorImpl coordinator) throws RemoteException {
        this.control = control;
        this.coordinator = coordinator;
    }
}
