/*
 * Supplies the shared parts of an EJB context: links to the owning home and EJB object, the
 * current transaction control, and next/prev links used by the home's READY list. The
 * UserTransaction it returns begins, commits and rolls back through the static Current calls, and
 * begin stores the resulting Control in tx. Caller identity is not supported: the identity is null
 * and role checks return false.
 */
package com.dallalin.container;

import com.dallalin.jts.Current;

import java.io.Serializable;
import java.security.Identity;
import java.util.Properties;

import javax.ejb.EJBContext;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.transaction.HeuristicMixedException;
import javax.transaction.RollbackException;
import javax.transaction.UserTransaction;

import org.omg.CORBA.TRANSACTION_ROLLEDBACK;
import org.omg.CORBA.UserException;
import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.SubtransactionsUnavailable;

/**
 * Common code for all EJBContext implementations.
 *
 */
public abstract class AbstractEJBContext
  implements EJBContext, Serializable  {

  /**
   * These are transient, so after default deserialization home, tx, ejbObject and the list links
   * are null, while beanManaged and the user transaction are restored.
   */
  public transient AbstractEJBHome home;
  public transient Control tx;
  public transient EJBObject ejbObject;
  // If set to true, indicates that the last invocation was made by
  // a bean-managed transactional method.
  public boolean beanManaged;
  // Next and previous contexts link this into the home's READY list.
  protected transient AbstractEJBContext next;
  protected transient AbstractEJBContext prev;

  public void setEJBHome(EJBHome home) { this.home = (AbstractEJBHome) home; }

  public EJBHome getEJBHome() { return home; }

  /**
   * A null ejbObject marks the context as AVAILABLE (see toString), so asking for it in that state
   * throws IllegalStateException.
   */
  public EJBObject getEJBObject() throws java.lang.IllegalStateException {
    if (ejbObject != null)
      return ejbObject;
    else
      throw new IllegalStateException();
  }

  public abstract Properties getEnvironment();

  public Identity getCallerIdentity() { return null; }

  public boolean isCallerInRole(Identity identity) { return false; }

  // Very simplistic!
  // Serializable, as the context that holds it is.
  interface SerializableUserTransaction extends UserTransaction, Serializable { }
  UserTransaction userTransaction = new SerializableUserTransaction() {

    public void begin() throws IllegalStateException {
      try {
        Current.getCurrent();
        // The new Control is stored in the enclosing context's tx field.
        tx = Current.begin();
      }
      catch (SubtransactionsUnavailable ex) {
        throw new IllegalStateException();
      }
    }

    // A rollback instead of the commit is a RollbackException, a heuristic outcome a HeuristicMixedException.
    public void commit() throws RollbackException, HeuristicMixedException {
      try { Current.getCurrent(); Current.commit(false); }
      catch (TRANSACTION_ROLLEDBACK ex) { throw new RollbackException(ex.toString()); }
      catch (UserException ex) { throw new HeuristicMixedException(ex.toString()); }
    }

    // The CosTransactions Status values are the javax.transaction.Status numbers.
    public int getStatus() {
      try { return Current.get_status().value(); } catch (Exception ex) { ex.printStackTrace(); return javax.transaction.Status.STATUS_UNKNOWN; }
    }

    public void rollback() {
      // Errors here and in setRollbackOnly are printed and not rethrown, so the caller sees no
      // exception.
      try { Current.getCurrent(); Current.rollback(); } catch (Exception ex) { ex.printStackTrace(); }
    }

    public void setRollbackOnly() {
      try { Current.rollback_only(); } catch (Exception ex) { ex.printStackTrace(); }
    }

    public void setTransactionTimeout(int seconds) { Current.set_timeout(seconds); }

  };

  public UserTransaction getUserTransaction() throws IllegalStateException {
    return userTransaction;
  }

  public void setRollbackOnly() {
    try { Current.rollback_only(); } catch (Exception ex) { ex.printStackTrace(); }
  }

  public boolean getRollbackOnly() {
    return Current.isRollbackOnly();
  }

  public String toString() {
    StringBuffer tmp = new StringBuffer();
    tmp.append("state=");
    // The state is derived only from ejbObject: null prints AVAILABLE, otherwise READY.
    tmp.append(ejbObject == null ? "AVAILABLE" : "READY");
    tmp.append(",ejbObject=");
    tmp.append(String.valueOf(ejbObject));
    return tmp.toString();
  }
}
