/*
 * Interface listing transaction control operations: begin, commit with a report_heuristics flag,
 * rollback, rollback_only, status and name queries, a timeout setter, and get_control, suspend and
 * resume for Control objects.
 */
package com.dallalin.ejb.ots;

import java.rmi.RemoteException;

import javax.jts.HeuristicMixedException;

public interface Current 
{
    void begin()
	throws RemoteException, SubtransactionsUnavailableException;
    
     /**
      * Only this method declares heuristic exceptions, one from javax.jts and one from this
      * package.
      */
     void commit( boolean report_heuristics )
	throws RemoteException, NoTransactionException, HeuristicMixedException, HeuristicHazardException;
    
    void rollback()
	throws RemoteException, NoTransactionException;
    
    void rollback_only()
	throws RemoteException, NoTransactionException;
    
    Status get_status()
	throws RemoteException;
    
    String get_transaction_name()
	throws RemoteException;
    
    void set_timeout( int t )
	throws RemoteException;
    
    Control get_control()
	throws RemoteException;
    
    Control suspend()
	throws RemoteException;
    
    void resume( Control which )
	throws RemoteException, InvalidControlException;
    
}
