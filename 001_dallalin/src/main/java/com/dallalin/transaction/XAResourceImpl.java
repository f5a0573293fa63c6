/*
 * Wraps an XAConnectionImpl as both a JTA XAResource and a CosTransactions Resource. The
 * CosTransactions two-phase calls act on the connection. prepare votes commit, and commit,
 * commit_one_phase and rollback run the connection's __commit or __rollback and then close it. SQL
 * failures are mapped to CosTransactions heuristics or to a CORBA system exception. Extending
 * ObjectImpl lets the wrapper be handed out as a CORBA object.
 */
package com.dallalin.transaction;

import com.dallalin.sql.XAConnectionImpl;
import com.dallalin.util.Trace;

public class XAResourceImpl 
	extends org.omg.CORBA.portable.ObjectImpl 
	implements javax.transaction.xa.XAResource, org.omg.CosTransactions.Resource
{
	protected XAConnectionImpl xaconn;
	
	public XAResourceImpl(XAConnectionImpl xaConnection)
	{
		Trace.method(xaConnection.toString());
		xaconn = xaConnection;
	}
	
	public void commit(javax.transaction.xa.Xid xid, boolean onePhase)
		throws javax.transaction.xa.XAException
	{
		Trace.method(xid.toString() + ',' + onePhase);
	}
	
	public void end(javax.transaction.xa.Xid xid, int flags)
		throws javax.transaction.xa.XAException
	{
		Trace.method(xid.toString() + ',' + flags);
	}
	
	public void forget(javax.transaction.xa.Xid xid)
		throws javax.transaction.xa.XAException
	{
		Trace.method(xaconn.toString());
	}
	
	public int prepare(javax.transaction.xa.Xid xid)
		throws javax.transaction.xa.XAException
	{
		Trace.method(xaconn.toString());
		return 0;
	}
	
	public javax.transaction.xa.Xid[] recover(int flag)
		throws javax.transaction.xa.XAException
	{
		Trace.method(xaconn.toString());
		return null;
	}
	
	public void rollback(javax.transaction.xa.Xid xid)
		throws javax.transaction.xa.XAException
	{
		Trace.method(xaconn.toString());
	}
	
	public void start(javax.transaction.xa.Xid xid, int flags)
		throws javax.transaction.xa.XAException
	{
		Trace.method(xaconn.toString() + ',' + flags);
	}
	
	public boolean setTransactionTimeout(int seconds)
	{
		// Returning false tells the caller the timeout was not applied.
		return false;
	}
	
	public boolean isSameRM(javax.transaction.xa.XAResource xares)
		throws javax.transaction.xa.XAException
	{
		// Identity comparison, so two wrappers over the same connection count as different
		// resource managers.
		return xares == this;
	}
	
	public int getTransactionTimeout()
	{
		return 0;
	}
	
	public org.omg.CosTransactions.Vote prepare()
		throws org.omg.CosTransactions.HeuristicMixed,
				org.omg.CosTransactions.HeuristicHazard
	{
		Trace.method();
		// The vote is given without contacting the database; the real work happens in commit.
		return org.omg.CosTransactions.Vote.VoteCommit;
	}
	
	public void rollback()
		throws org.omg.CosTransactions.HeuristicCommit,
					org.omg.CosTransactions.HeuristicMixed,
					org.omg.CosTransactions.HeuristicHazard
	{
		Trace.method();
		try
		{
			((XAConnectionImpl) xaconn.getConnection()).__rollback();
			// close is reached only when __rollback succeeded. On SQLException the connection
			// stays open, the trace is printed and the method returns normally.
			xaconn.close();
		}
		catch(java.sql.SQLException sqle)
		{
			sqle.printStackTrace();
		}
	}
	
	public void commit()
		throws org.omg.CosTransactions.NotPrepared,
				org.omg.CosTransactions.HeuristicRollback,
				org.omg.CosTransactions.HeuristicMixed,
				org.omg.CosTransactions.HeuristicHazard
	{
		Trace.method();
		try
		{
			((XAConnectionImpl) xaconn.getConnection()).__commit();
			// As in rollback, the connection is closed only after a successful __commit.
			xaconn.close();
		}
		catch(java.sql.SQLException sqle)
		{
			// The database rolled the work back instead.
			sqle.printStackTrace();
			throw new org.omg.CosTransactions.HeuristicRollback();
		}
	}
	
	public void commit_one_phase()
		throws org.omg.CosTransactions.HeuristicHazard
	{
		Trace.method();
		try
		{
			((XAConnectionImpl) xaconn.getConnection()).__commit();
			xaconn.close();
		}
		catch(java.sql.SQLException sqle)
		{
			// The database rolled the work back instead.
			sqle.printStackTrace();
			// TRANSACTION_ROLLEDBACK is the exception that UserTransactionImpl.commit searches for
			// in a cause chain to raise RollbackException.
			throw new org.omg.CORBA.TRANSACTION_ROLLEDBACK();
		}
	}
	
	public void forget()
	{
		Trace.method();
	}
	
	public String[] _ids()
	{
		return null;
	}
}
