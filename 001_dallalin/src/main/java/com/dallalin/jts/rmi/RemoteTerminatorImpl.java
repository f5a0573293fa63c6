package com.dallalin.jts.rmi;

import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.omg.CosTransactions.Terminator;

/**
 * this class implements the RemoteTerminator interface by reference to a local CosTransaction::Terminator's methods.
 */
public class RemoteTerminatorImpl extends UnicastRemoteObject  implements RemoteTerminator {
  Terminator terminator;

  /**
   * The implicit super() call exports this object when it is constructed.
   */
  public RemoteTerminatorImpl(Terminator ter) throws RemoteException {
    Trace.method();
    terminator=ter;
  }

  /**
   * implemented by calling appropriate method on Terminator
   */
  public void commit(boolean report_heuristics) throws RemoteException {
    Trace.method();
    try {
      terminator.commit(report_heuristics);
    } catch (Exception e) {
      // Every exception from the local commit, including CORBA ones, is wrapped so the caller only
      // sees RemoteException.
      throw new RemoteException("Commit failed",e);
    }
  }

  /**
   * implemented by calling appropriate method on Terminator
   */
  public void rollback() throws RemoteException {
    Trace.method();
    // Not wrapped, so unchecked exceptions from the local rollback reach the caller as thrown.
    terminator.rollback();
  }
}
