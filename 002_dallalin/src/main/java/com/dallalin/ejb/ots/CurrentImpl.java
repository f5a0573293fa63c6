/*
 * Every method here has an empty body: the void ones return immediately, and get_status,
 * get_transaction_name, get_control and suspend all return null. The class declares no interface,
 * so although its methods match Current's, it is not a Current.
 */
package com.dallalin.ejb.ots;

import java.rmi.RemoteException;

import javax.jts.HeuristicMixedException;

public class CurrentImpl
{
    /**
     * The constructor declares RemoteException without throwing it, so callers still have to
     * handle it.
     */
    public CurrentImpl()
	throws RemoteException
    {
    }
    
    
    public void begin()
	throws RemoteException, SubtransactionsUnavailableException
    {
    }
    
    
    public void commit( boolean report_heuristics )
	throws RemoteException, NoTransactionException, HeuristicMixedException, HeuristicHazardException
    {
    }
    
    
    public void rollback()
	throws RemoteException, NoTransactionException
    {
    }
    
    
    public void rollback_only()
	throws RemoteException, NoTransactionException
    {
    }
    
    
    public Status get_status()
	throws RemoteException
    {
	return null;
    }
    
    
    public String get_transaction_name()
	throws RemoteException
    {
	return null;
    }
    
    
    public void set_timeout( int seconds )
	throws RemoteException
    {
    }
    
    
    public Control get_control()
	throws RemoteException
    {
	return null;
    }
    
    
    public Control suspend()
	throws RemoteException
    {
	return null;
    }
    
    
    public void resume( Control control )
	throws RemoteException, InvalidControlException
    {
    }
    
}
