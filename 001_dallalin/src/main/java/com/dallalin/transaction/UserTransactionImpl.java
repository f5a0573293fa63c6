/*
 * Gives each thread a client-side transaction boundary backed by a remote transaction factory.
 * begin looks up the factory through JNDI on first use and stores the RemoteControl it creates in
 * Current.remoteControls under the calling thread. commit, rollback, setRollbackOnly and getStatus
 * find that control again by the same thread key. The map is shared state, so begin must come
 * before the other calls on the same thread, and commit or rollback ends the association. Remote
 * failures become RuntimeException, except where commit can map them to javax.transaction
 * exceptions.
 */
package com.dallalin.transaction;

import com.dallalin.Constants;
import com.dallalin.jts.Current;
import com.dallalin.jts.rmi.RemoteControl;
import com.dallalin.jts.rmi.RemoteTransactionFactory;
import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

public class UserTransactionImpl 
	implements UserTransaction
{
	/**
	 * Set by the first successful lookup and reused by every later begin on this instance.
	 */
	private RemoteTransactionFactory provider;
	
	// Get the transaction factory.
	private void checkProvider()
	{
	Trace.method();
		if (provider == null)
		{
			try 
			{
				// Properties is a Hashtable, which is the environment type InitialContext takes. The
				// system properties carry the configured naming host and port.
				Hashtable env = new Properties();
				env.putAll(System.getProperties());
				env.put(Context.INITIAL_CONTEXT_FACTORY, Constants.DEFAULT_NAMING_FACTORY);
				Context ic = new InitialContext(env);
				provider = (RemoteTransactionFactory) ic.lookup(Constants.DEFAULT_TRANSACTION_FACTORY_NAME);
			}
			catch(Exception e)
			{
				// provider stays null on failure, so the next begin tries the lookup again.
				throw new RuntimeException("Cannot bind to global transaction coordinator: " + e.toString());
			}
		}
	}

	// The thread's remote control; commit, rollback and setRollbackOnly need one.
	private RemoteControl boundControl()
		throws IllegalStateException
	{
		// The lookup uses the calling thread as key, so a control begun on one thread is not found
		// from another.
		RemoteControl remoteControl = (RemoteControl) Current.remoteControls.get(Thread.currentThread());
		if (remoteControl == null)
			throw new IllegalStateException("Thread is not associated with a transaction");
		return remoteControl;
	}

	public void begin() 
		throws IllegalStateException
	{
	Trace.method();
		// A second begin on the same thread is refused rather than nested.
		if (Current.remoteControls.containsKey(Thread.currentThread()))
			throw new IllegalStateException("Thread is already associated with a transaction");
		else
		{
			checkProvider();
			try 
			{
				// If create throws, nothing is put, so the thread stays free for another begin.
				Current.remoteControls.put(Thread.currentThread(), provider.create(0));
			}
			catch (RemoteException e) 
			{
				throw new RuntimeException("Failed to create transaction: " + e);
			}
		}
	}
	
	public void commit() 
		throws javax.transaction.RollbackException,
				javax.transaction.HeuristicMixedException,
				javax.transaction.HeuristicRollbackException,
				java.lang.SecurityException,
				java.lang.IllegalStateException
	{
	Trace.method();
		try 
		{
			// An IllegalStateException from boundControl is not caught below, so with no
			// transaction the map is left as it was.
			boundControl().get_terminator().commit(false);
			// The association is removed once the terminator call returns, and also when it
			// fails, so the thread can begin again.
			Current.remoteControls.remove(Thread.currentThread());
		}
		catch(RemoteException re)
		{
			Current.remoteControls.remove(Thread.currentThread());
			// Walks the cause chain, so a CORBA exception wrapped at any depth still maps. For
			// example, a RemoteException caused by TRANSACTION_ROLLEDBACK becomes
			// RollbackException, and one caused by HeuristicHazard becomes
			// HeuristicMixedException. Anything else falls through to the RuntimeException below.
			for (Throwable t = re; t != null; t = t.getCause())
				if (t instanceof org.omg.CORBA.TRANSACTION_ROLLEDBACK)
					throw new javax.transaction.RollbackException(re.getMessage());
				else if (t instanceof org.omg.CosTransactions.HeuristicMixed || t instanceof org.omg.CosTransactions.HeuristicHazard)
					throw new javax.transaction.HeuristicMixedException(re.getMessage());
			throw new RuntimeException("Failed to commit transaction: " + re);
		}
	}
	
	public void rollback() 
		throws java.lang.IllegalStateException,
				java.lang.SecurityException
	{
	Trace.method();
		try 
		{
			boundControl().get_terminator().rollback();
			// As in commit, the thread is free again also when the rollback fails.
			Current.remoteControls.remove(Thread.currentThread());
		}
		catch(RemoteException re)
		{
			Current.remoteControls.remove(Thread.currentThread());
			throw new RuntimeException("Failed to roll back transaction: " + re);
		}
	}
	
	public void setRollbackOnly() 
		throws java.lang.IllegalStateException
	{
	Trace.method();
		try 
		{
			// Only marks the coordinator; the thread keeps its association until commit or
			// rollback.
			boundControl().get_coordinator().rollback_only();
		}
		catch(org.omg.CosTransactions.Inactive ie)
		{
			throw new IllegalStateException("Transaction is no longer active");
		}
		catch(RemoteException re)
		{
			throw new RuntimeException("Failed to mark transaction rollback only: " + re);
		}
	}
	
	public int getStatus()
	{
	Trace.method();
		RemoteControl remoteControl = (RemoteControl) Current.remoteControls.get(Thread.currentThread());
		// With no entry there is no remote call and no factory lookup.
		if (remoteControl == null)
			return javax.transaction.Status.STATUS_NO_TRANSACTION;
		try 
		{
			// The CosTransactions Status values are the javax.transaction.Status numbers.
			return remoteControl.get_coordinator().get_status().value();
		}
		catch(RemoteException re)
		{
			// A remote failure is reported as STATUS_UNKNOWN instead of being thrown, so callers
			// get a status in every case.
			System.out.println("RemoteException on getStatus" + re);
			return javax.transaction.Status.STATUS_UNKNOWN;
		}
	}
	
	public void setTransactionTimeout(int seconds)
	{
	Trace.method();
	}
	
}
