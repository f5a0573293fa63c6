/*
 * Remote interface declaring five participant operations: prepare, which returns a Vote, commit,
 * rollback, commit_one_phase and forget. Outcomes other than success are signalled through checked
 * heuristic exceptions, three from javax.jts and HeuristicHazardException from this package.
 */
package com.dallalin.ejb.ots;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.jts.HeuristicCommitException;
import javax.jts.HeuristicMixedException;
import javax.jts.HeuristicRollbackException;

public interface Resource extends Remote 
{
    Vote prepare()
	throws RemoteException, HeuristicMixedException, HeuristicHazardException;
    void rollback()
	throws RemoteException, HeuristicCommitException,HeuristicMixedException, HeuristicHazardException;
    void commit()
	throws RemoteException, NotPreparedException, HeuristicRollbackException, HeuristicMixedException, HeuristicHazardException;
    void commit_one_phase()
	throws RemoteException, HeuristicHazardException;
    void forget()
	throws RemoteException;
}
