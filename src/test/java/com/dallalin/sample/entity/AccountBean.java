/*
 * Maps one row of entity_account to public fields and runs its own SQL through connections from
 * the XA data source found under "sampleDB". Creation inserts the row and the finder only checks
 * that the id exists. ejbLoad reads owner and balance from the row named by the context's primary
 * key, and ejbStore writes them back. Business methods therefore change only memory between a load
 * and a store. Every SQLException or naming failure becomes a RemoteException.
 */
package com.dallalin.sample.entity;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.ObjectNotFoundException;
import javax.naming.InitialContext;
import javax.sql.XADataSource;

/** A bean-managed entity bean: a row of the table entity_account, through the data source "sampleDB". */
public class AccountBean implements EntityBean {
    EntityContext ctx;
    public String id;
    public String owner;
    public int balance;

    /**
     * The fields are set before the insert because update binds owner, balance and id from them,
     * in that order.
     */
    public String ejbCreate(String id, String owner, int balance) throws CreateException, RemoteException {
        this.id = id;
        this.owner = owner;
        this.balance = balance;
        update("insert into entity_account (owner, balance, id) values (?, ?, ?)");
        return id;
    }

    public void ejbPostCreate(String id, String owner, int balance) {
    }

    /**
     * Returns the given id unchanged when a row matches; when no row matches it throws
     * ObjectNotFoundException.
     */
    public String ejbFindByPrimaryKey(String id) throws ObjectNotFoundException, RemoteException {
        try (Connection conn = connect()) {
            PreparedStatement st = conn.prepareStatement("select id from entity_account where id = ?");
            st.setString(1, id);
            if (!st.executeQuery().next())
                throw new ObjectNotFoundException("no account " + id);
            return id;
        } catch (SQLException e) {
            throw new RemoteException("find failed", e);
        }
    }

    public String getOwner() {
        return owner;
    }

    public int getBalance() {
        return balance;
    }

    public void deposit(int amount) {
        balance += amount;
    }

    /**
     * The balance changes even when it goes negative: 5 minus 8 leaves -3, marks the transaction
     * rollback-only and returns false, and the field is not restored.
     */
    public boolean withdraw(int amount) {
        balance -= amount;
        if (balance < 0)
            ctx.setRollbackOnly();
        return balance >= 0;
    }

    /**
     * Takes the id from the context's primary key, not from the field, before reading owner and
     * balance from that row.
     */
    public void ejbLoad() throws RemoteException {
        id = (String) ctx.getPrimaryKey();
        try (Connection conn = connect()) {
            PreparedStatement st = conn.prepareStatement("select owner, balance from entity_account where id = ?");
            st.setString(1, id);
            ResultSet rs = st.executeQuery();
            rs.next();
            owner = rs.getString(1);
            balance = rs.getInt(2);
        } catch (SQLException e) {
            throw new RemoteException("load failed", e);
        }
    }

    public void ejbStore() throws RemoteException {
        update("update entity_account set owner = ?, balance = ? where id = ?");
    }

    public void ejbRemove() throws RemoteException {
        try (Connection conn = connect()) {
            PreparedStatement st = conn.prepareStatement("delete from entity_account where id = ?");
            // Deletes by the context's primary key rather than by the id field.
            st.setString(1, (String) ctx.getPrimaryKey());
            st.executeUpdate();
        } catch (SQLException e) {
            throw new RemoteException("remove failed", e);
        }
    }

    /**
     * Any statement passed in must take owner, balance and id as its three parameters in that
     * order, as both the insert and the update do.
     */
    private void update(String sql) throws RemoteException {
        try (Connection conn = connect()) {
            PreparedStatement st = conn.prepareStatement(sql);
            st.setString(1, owner);
            st.setInt(2, balance);
            st.setString(3, id);
            st.executeUpdate();
        } catch (SQLException e) {
            throw new RemoteException("update failed", e);
        }
    }

    /**
     * Looks the data source up again on every call, with the system properties as the naming
     * environment; each caller closes the returned connection with try-with-resources.
     */
    private static Connection connect() throws SQLException, RemoteException {
        try {
            XADataSource ds = (XADataSource) new InitialContext(System.getProperties()).lookup("sampleDB");
            return ds.getXAConnection().getConnection();
        } catch (javax.naming.NamingException e) {
            throw new RemoteException("no data source", e);
        }
    }

    public void setEntityContext(EntityContext ctx) {
        this.ctx = ctx;
    }

    public void unsetEntityContext() {
        ctx = null;
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
