/*
 * Hands out XAConnectionImpl objects from per-user stacks of idle connections, and within a
 * transaction returns the same connection for every request under that transaction control.
 * getXAConnection resolves the user and password against the "user" and "password" properties,
 * looks for a connection already tied to the current control, and otherwise pops one from the
 * user's stack, opening a new one when the stack is empty or its top was opened with another
 * password. Inside a transaction the popped connection is mapped in txConnections and its resource
 * registered with the coordinator; the connection's __commit and __rollback later remove that
 * mapping and push it back. Registered DataSourceListeners are told when a user's stack is
 * created, when it is found empty and each time its size changes.
 */
package com.dallalin.sql;

import com.dallalin.jts.Current;
import com.dallalin.management.DataSource;
import com.dallalin.management.event.ConnectionPoolEvent;
import com.dallalin.management.event.ConnectionPoolSizeEvent;
import com.dallalin.management.event.DataSourceListener;
import com.dallalin.util.NotImplementedException;
import com.dallalin.util.Trace;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.swing.event.EventListenerList;

import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.Inactive;
import org.omg.CosTransactions.Unavailable;

public class XADataSourceImpl implements XADataSource, DataSource
{

    /**
     * Holds DataSourceListener registrations as the (class, listener) pairs the fire methods walk.
     */
    EventListenerList listenerList = new EventListenerList();

    /**
     * Maps a user name to its Stack of idle connections; a stack is made on that user's first
     * request and stays here for later requests.
     */
    public Hashtable userConnections = new Hashtable();
    /**
     * Maps a transaction Control to the connection serving it; getXAConnection adds entries and
     * XAConnectionImpl.__commit and __rollback remove them.
     */
    public Hashtable txConnections   = new Hashtable();
    
    public String dbURL;
    public Properties dbProps;

    /**
     * When set, every request must name this user or none at all.
     */
    public final String dsUser;
    public String dsPassword;

    public String getUrl() {
	return dbURL;
    }

    public XADataSourceImpl(String dbURL, Properties dbProps)
    {
	Trace.method(dbURL + ',' + dbProps);
        this.dbURL = dbURL;
	if (dbProps != null)
	    this.dbProps = dbProps;
	else
	    dbProps = new Properties ();
	// These become the defaults getXAConnection falls back to; each is null when its property is
	// absent.
	dsUser = (String) dbProps.get("user");
	dsPassword = (String) dbProps.get("password");
    }
        
    /**
     * Counts only idle connections on the stack, not ones handed out; an unknown user gives 0.
     */
    public int getPoolSize(String username) {
        Vector vector = (Stack) userConnections.get(username);
        if (vector == null)
            return 0;
        return vector.size();
    }
    
    private void fireConnectionPoolCreated(String user) {
            Object[] listeners = listenerList.getListenerList();
            ConnectionPoolEvent e = new ConnectionPoolEvent(this, user);
            // The listener array holds class/listener pairs, so the loop steps by two from the end
            // and notifies the most recently added listener first.
            for (int i = listeners.length-2; i>=0; i-=2) {
              if (listeners[i]==DataSourceListener.class) {
                ((DataSourceListener)listeners[i+1]).connectionPoolCreated(e);
            }
          }
	}
    
   private void fireConnectionPoolEmpty(String user) {
      Object[] listeners = listenerList.getListenerList();
            ConnectionPoolEvent e = new ConnectionPoolEvent(this, user);
            for (int i = listeners.length-2; i>=0; i-=2) {
              if (listeners[i]==DataSourceListener.class) {
                ((DataSourceListener)listeners[i+1]).connectionPoolEmpty(e);
            }
          }
      }
    
    public synchronized XAConnection getXAConnection(String username, String password)
            throws SQLException
    {
	Trace.method(username + ",****");

        // With dsUser set, null or empty picks dsUser and any other name is refused; without it
        // only null is refused.
        if (dsUser != null) {
          if (username == null || username.equals("")) {
            username = dsUser;
          }
          else {
            if (!dsUser.equals (username))
              throw new SQLException ("Wrong username for this datasource");
          }
        }
        else if (username == null)
          throw new SQLException ("Must specify user for this datasource");
        
        // Falls back to dsPassword, which may itself be null.
        if (password == null || password.equals(""))
          password = dsPassword; 
        
        // XXX: It mustn't  be possible for different users to work on the
        // same transaction
        

	Control txctrl = Current.get_control();
        Trace.trace("current control:" + txctrl);
        
        if(txctrl != null) {
            Trace.trace("TX in progress");

	    // Only traces the controls currently mapped; the lookup follows.
	    Enumeration en = txConnections.keys();
	    while(en.hasMoreElements()) {
		Trace.trace("txConnections, tx is " + en.nextElement());
	    }

	    // Every call in the same transaction gets the same connection, so all its work uses one
	    // driver connection and one resource that is registered only once.
	    // A call with another user or password is refused.
	    XAConnectionImpl xaconn = (XAConnectionImpl) txConnections.get(txctrl);

	    if(xaconn != null) {
		if(!xaconn.isFor(username, password))
		    throw new SQLException("Wrong username or password for this transaction");

		Trace.trace("found a connection in this TX I can use: " + xaconn);
		return xaconn;
	    } else {
		Trace.trace("did not find a connection in this TX I can use");
	    }
        }


	// Each user name gets one stack, kept in userConnections for all later requests.
	Stack pool = (Stack) userConnections.get(username);
	if(pool == null) {
	    Trace.trace("creating connection pool for " + username);

	    pool = new Stack() {
                        public void fireConnectionPoolSize (int size) {
                          Object[] listeners = listenerList.getListenerList();
                          ConnectionPoolSizeEvent e = new ConnectionPoolSizeEvent(XADataSourceImpl.this, size, dsUser);
                          for (int i = listeners.length-2; i>=0; i-=2) {
                            if (listeners[i]==DataSourceListener.class) {
                                ((DataSourceListener)listeners[i+1]).connectionPoolSize(e);
                              }
                            }
                        }


            public Object push(Object obj) {
                // The size is reported before the change, so pushing onto a stack of 2 reports 3
                // and popping from 2 reports 1.
                fireConnectionPoolSize(size()+1);
                return super.push(obj);
            }
	    
            public synchronized Object pop() { 
                fireConnectionPoolSize(size()-1);
                return super.pop();
            }
            };


	    userConnections.put(username, pool);
            fireConnectionPoolCreated(username);
	}


        // Guarantees a connection is on the stack for the pop below; a new one is opened with the
        // current control.
        if (pool.isEmpty()) {
            fireConnectionPoolEmpty(username);
	    Trace.trace("pool is empty, creating connection");
            pool.push(new XAConnectionImpl(this, username, password, txctrl, pool));
	}
	// An idle connection opened with another password is not handed out: the driver checks this
	// one in a connection of its own.
	else if (!((XAConnectionImpl) pool.peek()).isFor(username, password))
            pool.push(new XAConnectionImpl(this, username, password, txctrl, pool));


        XAConnectionImpl xaconn = null;

	Trace.trace("Getting connection from pool");
	if(txctrl != null) {
	    xaconn = (XAConnectionImpl) pool.pop();
	    // The mapping lets later requests in the same transaction find this connection in the
	    // lookup above instead of popping another.
	    txConnections.put(txctrl, xaconn);

	    Trace.trace("associating: " + txctrl + ", with " + xaconn);

            try {
		// CORBA coordinator failures are turned into SQLException so callers see only JDBC errors.
		txctrl.get_coordinator().register_resource(xaconn.xar);
	    } catch(Unavailable u) {
		throw new SQLException("Coordinator is unavailable");
	    } catch(Inactive i) {
		throw new SQLException("Transaction is inactive");
	    }
        }
        else
            xaconn = (XAConnectionImpl) pool.pop();
            
        // Every hand-out sets both: auto-commit on outside a transaction and off inside one, so a
        // pooled object switches modes between uses.
        xaconn.setControl(txctrl);
        xaconn.__setAutoCommit(txctrl == null);

	return xaconn;
    }

    public XAConnection getXAConnection() {
	try {
	    // Uses the default user and password; an SQLException is printed and null returned instead
	    // of thrown, so callers must check for null.
	    return getXAConnection(null, null);
	} catch (SQLException e) {
	    e.printStackTrace();
	    return null;
	}
    }

    public void setLoginTimeout(int seconds) throws java.sql.SQLException
    {
	throw new NotImplementedException();
    }
    
    public int getLoginTimeout() throws java.sql.SQLException
    {
	throw new NotImplementedException();
    }
    
    public void setLogWriter(PrintWriter out) throws java.sql.SQLException
    {
	throw new NotImplementedException();
    }
    
    public PrintWriter getLogWriter() throws java.sql.SQLException
    {
	throw new NotImplementedException();
    }
    
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
    {
	throw new java.sql.SQLFeatureNotSupportedException();
    }
    
    public void addDataSourceListener(DataSourceListener l) {
	listenerList.add(DataSourceListener.class, l);
   }
    
   public void removeDataSourceListener(DataSourceListener l) {
      listenerList.remove(DataSourceListener.class, l);
    }

}
