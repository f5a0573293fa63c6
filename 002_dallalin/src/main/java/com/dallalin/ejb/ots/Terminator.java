/*
 * Remote interface with commit, which takes a report_heuristics flag and may raise heuristic
 * exceptions, and a plain rollback.
 */
package com.dallalin.ejb.ots;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.jts.HeuristicMixedException;

public interface Terminator extends Remote
{
    void commit(boolean report_heuristics)
	throws HeuristicMixedException, HeuristicHazardException, RemoteException;
    void rollback()
	throws RemoteException;
}
