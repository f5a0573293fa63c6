/*
 * Wraps one driver connection, opened with the data source's URL, as both the pooled XAConnection
 * and the JDBC Connection handed to callers, since getConnection returns the same object. Most
 * Connection methods trace and forward to the driver connection, but commit, rollback and
 * setAutoCommit act only while no transaction control is set. Inside a transaction the work is
 * finished by __commit or __rollback, which end the driver transaction, drop the data source's
 * txConnections entry and push the object back onto the per-user stack shared with the data
 * source. The data source calls setControl then __setAutoCommit on every hand-out, and that
 * control value decides how the overridden methods and close behave until the next hand-out.
 */
package com.dallalin.sql;

import com.dallalin.transaction.XAResourceImpl;
import com.dallalin.util.Trace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Stack;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

import org.omg.CosTransactions.Control;

public class XAConnectionImpl implements XAConnection, Connection
{
    /**
     * Supplies the URL for the driver connection and the txConnections map that __commit and
     * __rollback clear.
     */
    private XADataSourceImpl datasource;
    /**
     * The driver connection every forwarding method uses; it is assigned only in the constructor
     * and is not closed by close().
     */
    private Connection conn;

    private String user;
    private String password;
    /**
     * Transaction this connection currently serves, or null outside one; it gates commit,
     * rollback, setAutoCommit and close, and is the key __commit and __rollback remove from
     * txConnections.
     */
    private Control txctrl;

    /**
     * Per-user stack shared with the data source, which pops idle connections from it; this object
     * pushes itself back on close outside a transaction or at __commit and __rollback.
     */
    private Stack pool;

    /**
     * Only a flag read by isClosed: close sets it and getConnection clears it, while the driver
     * connection stays open throughout.
     */
    boolean closed;

    /**
     * Resource built around this connection; the data source registers it with the transaction
     * coordinator when handing the connection out inside a transaction.
     */
    public XAResourceImpl xar;

    
    public XAConnectionImpl(XADataSourceImpl datasource,
                            String user,
                            String password,
                            Control txctrl, 
                            Stack pool) throws SQLException
    {
	// The password is kept to check later callers of this pooled connection; the trace masks it.
	Trace.method("datasource," + user + ",****,txctl," + pool);
        this.datasource = datasource;
        // Opening the driver connection first means a login failure throws SQLException and no
        // object is made.
        conn = DriverManager.getConnection(datasource.getUrl(), user, password);
	Trace.trace("conn: " + conn);
        this.user = user;
        this.password = password;
        this.txctrl = txctrl;
        this.pool = pool;

        // Created last, so the resource is built around a connection whose fields are all set.
        xar = new XAResourceImpl(this);
    }
    
    /**
     * Hands out this connection again, open, also when it comes back from the pool.
     */
    public Connection getConnection()
    {
        Trace.method();
        // Only the flag is reset; the driver connection was never closed, so nothing needs
        // reopening.
        closed = false;
        return this;
    }

    public XAResource getXAResource()
    {
        Trace.method();
        return xar;
    }
    
    public void close()
    {
	Trace.method();
        Trace.trace("closing database connection, txctrl = " + txctrl);

	// Outside a transaction the connection returns to the user's stack at once, and the contains
	// check keeps a repeated close from pushing it twice. Inside a transaction it stays out of the
	// stack until __commit or __rollback returns it, so no other caller can pop it while the
	// transaction is open.
	if(txctrl == null && !pool.contains(this))
            pool.push(this);

        // Set in both cases; the driver connection stays open for the next user.
        closed = true;
    }

    public String getUser()
    {
	Trace.method();
        return user;
    }

    /**
     * Tells whether this connection was opened for that user with that password.
     */
    boolean isFor(String user, String password)
    {
	// Objects.equals lets a null password match only a null password: a connection opened with (u,
	// null) is for (u, null) but not for (u, "x").
	return this.user.equals(user) && java.util.Objects.equals(this.password, password);
    }

    /**
     * The data source calls this on each hand-out, with null outside a transaction, which makes
     * commit, rollback, setAutoCommit and close act directly again.
     */
    public void setControl(Control txctrl)
    {
	Trace.method();
	this.txctrl = txctrl;
    }

    /**
     * If conn.commit throws, the later steps are skipped and the connection stays mapped and out
     * of the stack. txctrl is left unchanged here; getXAConnection resets it through setControl
     * before the next caller uses the object.
     */
    public void __commit() throws SQLException
    {
	Trace.method();
	conn.commit();
	// Dropping the mapping stops the data source from handing this connection out again for the
	// finished transaction.
	datasource.txConnections.remove(txctrl);

	pool.push(this);
    }

    /**
     * Same order as __commit: end the driver transaction, drop the mapping, return the connection
     * to the stack.
     */
    public void __rollback() throws SQLException
    {
	Trace.method();
	conn.rollback();
	datasource.txConnections.remove(txctrl);
	pool.push(this);
    }

    /**
     * Bypasses the txctrl check in setAutoCommit; the data source sets the control before calling
     * this, so the public setter would ignore an auto-commit change made during a transaction.
     */
    public void __setAutoCommit(boolean autoCommit) throws SQLException
    {
	Trace.method(String.valueOf(autoCommit));
	conn.setAutoCommit(autoCommit);
    }

    //
    // java.sql.Connection implementation
    //

    public void	clearWarnings() throws SQLException
    {
	Trace.method();
	conn.clearWarnings();
    }

    /**
     * Inside a transaction does nothing: the driver connection is committed only through __commit.
     */
    public void commit() throws SQLException
    {
	Trace.method();
	// Also skipped in auto-commit mode, where the driver commits each statement itself; only with
	// no transaction and auto-commit off does the call reach the driver.
	if(txctrl == null && !conn.getAutoCommit())
	    conn.commit();
    }

    public Statement createStatement() throws SQLException
    {
	Trace.method();
	return conn.createStatement();
    }

    public boolean getAutoCommit() throws SQLException
    {
	Trace.method();
	return conn.getAutoCommit();
    }

    public String getCatalog() throws SQLException
    {
	Trace.method();
	return conn.getCatalog();
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
	Trace.method();
	return conn.getMetaData();
    }

    public int getTransactionIsolation() throws SQLException
    {
	Trace.method();
	return conn.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException
    {
	Trace.method();
	return conn.getWarnings();
    }

    public boolean isClosed() throws SQLException
    {
	Trace.method();
	// Reads the wrapper's flag rather than asking the driver, so it is true after close even
	// though the driver connection stays open for reuse.
	return closed;
    }
    
    public boolean isReadOnly() throws SQLException
    {
	Trace.method();
	return conn.isReadOnly();
    }
    
    public String nativeSQL(String sql) throws SQLException
    {
	Trace.method(sql);
	return conn.nativeSQL(sql);
    }

    public CallableStatement prepareCall(java.lang.String sql) throws java.sql.SQLException
    {
	Trace.method(sql);
	return conn.prepareCall(sql);
    }
    
    public PreparedStatement prepareStatement(java.lang.String sql) throws java.sql.SQLException
    {
	Trace.method(sql);
	return conn.prepareStatement(sql);
    }

    /**
     * Inside a transaction does nothing: the driver connection is rolled back only through __rollback.
     */
    public void	rollback() throws java.sql.SQLException
    {
	Trace.method();
	// Same rule as commit: only with no transaction and auto-commit off is the driver rolled back.
	if(txctrl == null && !conn.getAutoCommit())
	    conn.rollback();
    }

    public void	setAutoCommit(boolean autoCommit) throws java.sql.SQLException
    {
	Trace.method();
	// Ignored inside a transaction, where auto-commit stays off as getXAConnection set it, so
	// statements are not committed before __commit.
	if(txctrl == null) {
	    conn.setAutoCommit(autoCommit);
	}
    }

    public void	 setCatalog(java.lang.String catalog) throws java.sql.SQLException
    {
	Trace.method();
	conn.setCatalog(catalog);
    }
    
    public void	 setReadOnly(boolean readOnly) throws java.sql.SQLException
    {
	Trace.method();
	conn.setReadOnly(readOnly);
    }

    public void	 setTransactionIsolation(int level) throws java.sql.SQLException
    {
	Trace.method();
    }

    // JDBC 2.0
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
	Trace.method();
	return conn.createStatement(resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
	Trace.method();
	return conn.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
	Trace.method();
	return conn.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    // JDBC 3.0 and later

    public java.util.Map getTypeMap() throws SQLException
    {
	Trace.method();
	return conn.getTypeMap();
    }

    public void setTypeMap(java.util.Map map) throws SQLException
    {
	Trace.method();
	conn.setTypeMap(map);
    }

    public void setHoldability(int holdability) throws SQLException
    {
	Trace.method();
	conn.setHoldability(holdability);
    }

    public int getHoldability() throws SQLException
    {
	Trace.method();
	return conn.getHoldability();
    }

    public java.sql.Savepoint setSavepoint() throws SQLException
    {
	Trace.method();
	return conn.setSavepoint();
    }

    public java.sql.Savepoint setSavepoint(String name) throws SQLException
    {
	Trace.method();
	return conn.setSavepoint(name);
    }

    public void rollback(java.sql.Savepoint savepoint) throws SQLException
    {
	Trace.method();
	// Unlike rollback(), this forwards even inside a transaction, undoing driver work back to the
	// savepoint.
	conn.rollback(savepoint);
    }

    public void releaseSavepoint(java.sql.Savepoint savepoint) throws SQLException
    {
	Trace.method();
	conn.releaseSavepoint(savepoint);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
	Trace.method();
	return conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
	Trace.method();
	return conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
	Trace.method();
	return conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
	Trace.method();
	return conn.prepareStatement(sql, autoGeneratedKeys);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
	Trace.method();
	return conn.prepareStatement(sql, columnIndexes);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
	Trace.method();
	return conn.prepareStatement(sql, columnNames);
    }

    public java.sql.Clob createClob() throws SQLException
    {
	Trace.method();
	return conn.createClob();
    }

    public java.sql.Blob createBlob() throws SQLException
    {
	Trace.method();
	return conn.createBlob();
    }

    public java.sql.NClob createNClob() throws SQLException
    {
	Trace.method();
	return conn.createNClob();
    }

    public java.sql.SQLXML createSQLXML() throws SQLException
    {
	Trace.method();
	return conn.createSQLXML();
    }

    public boolean isValid(int timeout) throws SQLException
    {
	Trace.method();
	return conn.isValid(timeout);
    }

    public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
	Trace.method();
	return conn.createArrayOf(typeName, elements);
    }

    public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
	Trace.method();
	return conn.createStruct(typeName, attributes);
    }

    public void setSchema(String schema) throws SQLException
    {
	Trace.method();
	conn.setSchema(schema);
    }

    public String getSchema() throws SQLException
    {
	Trace.method();
	return conn.getSchema();
    }

    public void abort(java.util.concurrent.Executor executor) throws SQLException
    {
	Trace.method();
	conn.abort(executor);
    }

    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
    {
	Trace.method();
	conn.setNetworkTimeout(executor, milliseconds);
    }

    public int getNetworkTimeout() throws SQLException
    {
	Trace.method();
	return conn.getNetworkTimeout();
    }

    public Object unwrap(Class iface) throws SQLException
    {
	Trace.method();
	return conn.unwrap(iface);
    }

    public boolean isWrapperFor(Class iface) throws SQLException
    {
	Trace.method();
	return conn.isWrapperFor(iface);
    }

    public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException
    {
	Trace.method();
	conn.setClientInfo(name, value);
    }

    public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException
    {
	Trace.method();
	conn.setClientInfo(properties);
    }

    public String getClientInfo(String name) throws SQLException
    {
	Trace.method();
	return conn.getClientInfo(name);
    }

    public java.util.Properties getClientInfo() throws SQLException
    {
	Trace.method();
	return conn.getClientInfo();
    }

    // javax.sql.PooledConnection listeners: the pool is kept by the data source, so none are
    // told of close or errors.

    public void addConnectionEventListener(javax.sql.ConnectionEventListener listener)
    {
	Trace.method();
    }

    public void removeConnectionEventListener(javax.sql.ConnectionEventListener listener)
    {
	Trace.method();
    }

    public void addStatementEventListener(javax.sql.StatementEventListener listener)
    {
	Trace.method();
    }

    public void removeStatementEventListener(javax.sql.StatementEventListener listener)
    {
	Trace.method();
    }
}
