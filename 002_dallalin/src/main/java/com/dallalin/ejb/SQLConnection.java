package com.dallalin.ejb;

import com.dallalin.ejb.ots.Control;
import com.dallalin.ejb.ots.Coordinator;
import com.dallalin.ejb.ots.HeuristicHazardException;
import com.dallalin.ejb.ots.InactiveException;
import com.dallalin.ejb.ots.NotPreparedException;
import com.dallalin.ejb.ots.Resource;
import com.dallalin.ejb.ots.UnavailableException;
import com.dallalin.ejb.ots.Vote;
import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Stack;
import java.util.Vector;

import javax.jts.HeuristicCommitException;
import javax.jts.HeuristicMixedException;
import javax.jts.HeuristicRollbackException;

/**
 * Pools JDBC connections by URL and user, and enlists a connection as a transaction resource when
 * the calling thread has a transaction. The static tables are shared by all threads.
 */
public class SQLConnection implements Resource 
{
	static 
	{
		// Driver logging goes to standard output once this class is loaded.
		DriverManager.setLogStream(System.out);
	}

	public static SQLConnection allocate(String url, String user, String password) throws SQLException
	{
		SQLConnection conn = null;
        try
        {
            // -1 keeps the driver's isolation level. A RemoteException from the four-argument form
            // (no connection could be made, no coordinator) becomes an SQLException.
            conn = allocate(url, user, password, -1);
        }
        catch(RemoteException rex)
        {
            throw new SQLException(rex.getMessage(), rex);
        }
		return conn;
	}

    /**
     * url to (user to Stack of free connections), so a connection is only reused for the same URL
     * and user.
     */
    private static Hashtable urls = new Hashtable();
	/**
	 * Connections handed out, keyed by transaction Control, or by noTransaction for those given
	 * out without one.
	 */
	private static Hashtable inuse = new Hashtable();

    /**
     * Key in inuse for connections allocated outside a transaction.
     */
    public static Integer noTransaction = new Integer(0);

    public static synchronized SQLConnection allocate(String url, String user, String password, int isolation)
	throws RemoteException, SQLException 
	{
        Trace.method(url + "," + user + ",****," + isolation);
		// check if a free connection exists in the pool
		// if not constructor will create one
		SQLConnection conn = null;
        Control ctrl = CurrentTransactions.getControl();
        Trace.trace("control: " + ctrl);
		if(ctrl != null)
		{
            Trace.trace("Transaction in place, checking inuse connections");
			synchronized(inuse)
			{
                if(Trace.getStatus())
                {
                    Trace.trace("inuse keys");
                    Enumeration keys = inuse.keys();
                    while(keys.hasMoreElements())
                        Trace.trace(keys.nextElement().toString());
                }
				// A connection already enlisted in this transaction for the same URL and user is
				// returned as is, so one transaction uses one connection per login; isolation is
				// not reapplied.
				Vector v = (Vector)inuse.get(ctrl);
				if(v != null)
				{
					Enumeration conns = v.elements();
					while(conns.hasMoreElements())
					{
						conn = (SQLConnection)conns.nextElement();
                        Trace.trace("found SQLConnection: " + conn);
						// It must also have been opened with the same password.
						if(conn.getURL().equals(url) &&
						   conn.getUser().equals(user) &&
						   Objects.equals(conn.password, password))
						{
                            Trace.trace("Found connection pertaining to transaction");
							return conn;
						}
					}
				}
			}
		}
		Hashtable userConnections = (Hashtable)urls.get(url);
        if(userConnections == null) 
        {
			userConnections = new Hashtable();
			urls.put(url, userConnections);
		}
		Trace.trace("userConnections size: " + userConnections.size());
		Stack pool = (Stack)userConnections.get(user);
		if(pool == null) {
			pool = new Stack();
			userConnections.put(user, pool);
		}
		Trace.trace("pool size: " + pool.size());
        // The pool grows only on demand; a new connection is pushed and then popped at once.
        // A pooled one opened with another password is not handed out: a new one checks it.
        if(pool.isEmpty() || !Objects.equals(((SQLConnection)pool.peek()).password, password))
		{
            Trace.trace("Pool is empty, creating connection");
			// pool is empty, create connection
			pool.push(new SQLConnection(url, user, password));
		}

        Trace.trace("Getting connection from pool");

		conn = (SQLConnection)pool.pop();

		// set connection isolation level
		if(isolation >= 0) // -1 means no isolation level
			conn.setIsolation(isolation);

		if(ctrl!=null)
		{
			// transaction exists
			conn.setTransactionControl(ctrl);

			// set the connection's autocommit mode to false since we
			// are now participating in a transaction and the database
			// shouldn't perform auto commit
			conn.getConnection().setAutoCommit(false);

            Coordinator coord = null;
            try
            {
                Trace.trace("Getting coordinator");
                coord = ctrl.get_coordinator();
            }
            catch(UnavailableException uex)
            {
                // Wrapped so callers see only RemoteException.
                throw new RemoteException("Coordinator not available", uex);
            }

			// register the SQLConnection as a resource with the coordinator
			try
			{
                Trace.trace("Registering connection as resource with tx coordinator");
				// Registration makes the coordinator call prepare, commit or rollback here, which
				// returns the connection to the pool. If the transaction is inactive it is not
				// enlisted but is still recorded in inuse.
				coord.register_resource(conn);
			}
            catch(InactiveException iex)
			{
                // ignored
			}

            // insert the connection into the transaction's connections
            Vector v = (Vector)inuse.get(ctrl);
            if(v == null)
            {
                v = new Vector();
                inuse.put(ctrl, v);
            }
            // Recorded so later allocate calls in the same transaction find and reuse this
            // connection.
            v.addElement(conn);
        }
        else
        {
            // transaction doesn't exist

			conn.setTransactionControl(null);
			// set return connection to react in the standard SQL way
			// (either operations are committed or rollbacked with respect
			// to connection)
			conn.getConnection().setAutoCommit(true);

            Stack noTxConns = (Stack)inuse.get(noTransaction);
            if(noTxConns == null)
            {
                noTxConns = new Stack();
                inuse.put(noTransaction, noTxConns);
            }
            // The lookup above only runs with a transaction, so connections recorded here are
            // never reused through it.
            noTxConns.push(conn);

            Trace.trace("txconns size: " + noTxConns.size());
        }
		return conn;
	}

	protected transient Connection conn;
	protected String url;
	protected String user;
	protected String password;
	protected Control txctrl;

	public SQLConnection(String url, String user, String password) 
	throws RemoteException, SQLException 
    {
        Trace.method(url + ", " + user + ", ****");
		this.url = url;
		this.user = user;
		this.password = password;

        try
        {
            Trace.trace("GET NEW JDBC CONNECTION!");
            // A null connection from the driver counts as failure. Every failure, bad credentials
            // included, becomes one RemoteException without the cause.
            conn = DriverManager.getConnection(url, user, password);
            if(conn == null)
                throw new Exception();

        }
        catch(Exception ex)
        {
            throw new RemoteException("JDBC driver would not return new connection- check database status and authentication properties");
        }

        Trace.trace("Got new connection from DriverManager: " + conn);

        try
        {
            // Exported so the transaction coordinator can call prepare, commit and rollback on it
            // remotely.
            UnicastRemoteObject.exportObject(this);
        }
        catch(RemoteException rex)
        {
            Trace.trace(rex.toString());
            throw rex;   
        }

        Trace.trace("Exported this SQLConnection");
    }

    /**
     * Pushes this connection back onto the pool for its URL and user, which allocate created
     * before handing it out, and drops allocate's record of it in inuse.
     */
    public void recycle()
    {
        Trace.method();
        synchronized(SQLConnection.class)
        {
            Hashtable userConnections = (Hashtable)urls.get(getURL());
            if(userConnections == null) 
                System.err.println("Hashtable does not exist, but should have been already created");
            Stack pool = (Stack)userConnections.get(getUser());
            if(pool == null)
                System.err.println("Pool for user does not exist, but should have been already created");
            pool.push(this);
            // A transaction's connections are recycled when it ends, so its record goes with the first.
            if(txctrl != null)
                inuse.remove(txctrl);
            else
                ((Stack)inuse.get(noTransaction)).removeElement(this);
        }
    }

	public String getURL() 
    {
        Trace.method();
		// this method does not throw a RemoteException- it is local
		return url;
	}

	public String getUser() 
    {
        Trace.method();
		// this method does not throw a RemoteException- it is local
		return user;
	}

	public Connection getConnection() 
    {
        Trace.method();
		// this method does not throw a RemoteException- it is local
		return conn;
	}

	public void setTransactionControl(Control ctrl) 
    {
        Trace.method();
		// this method does not throw a RemoteException- it is local
		txctrl = ctrl;
	}

	public void setIsolation(int isolation) throws SQLException 
    {
        Trace.method();
		// this method does not throw a RemoteException- it is local
		conn.setTransactionIsolation(isolation);
	}

	public Vote prepare() 
	throws RemoteException, HeuristicMixedException, HeuristicHazardException 
    {
        Trace.method();
		// Returns a vote of 0 for every transaction; no database work is done at prepare.
		return new Vote(Vote.VOTE_COMMIT);
	}

	public void rollback() 
	throws RemoteException, HeuristicCommitException, HeuristicMixedException, HeuristicHazardException 
    {
        Trace.method();
		try
		{
			conn.rollback();
            // Recycled only after a successful rollback; on SQLException the connection stays out
            // of the pool.
            recycle();
		}
		catch(SQLException sqle)
		{
			throw new RemoteException("Rollback failed", sqle);
		}
	}

	public void commit() 
	throws RemoteException, NotPreparedException, HeuristicRollbackException, HeuristicMixedException, HeuristicHazardException 
    {
        Trace.method();
		try
		{
			conn.commit();
            // Recycled only after a successful commit.
            recycle();
		}
		catch(SQLException sqle)
		{
			throw new RemoteException("Commit failed", sqle);
		}
	}

	public void commit_one_phase() throws RemoteException, HeuristicHazardException 
    {
        Trace.method();
		try
		{
			conn.commit();
            // Performs the same commit as commit.
            recycle();
		}
		catch(SQLException sqle)
		{
			throw new RemoteException("Commit failed", sqle);
		}
	}

	public void forget() 
	throws RemoteException 
    {
        Trace.method();
        // Only returns the connection to the pool; the database is not touched.
        recycle();
	}
}
