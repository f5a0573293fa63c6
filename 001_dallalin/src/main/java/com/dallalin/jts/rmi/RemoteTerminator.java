package com.dallalin.jts.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * this interface is the remote equivalent of the  CosTransactions::Terminator interface
 */
public interface RemoteTerminator extends Remote{

  /**
   * report_heuristics is passed unchanged to the local Terminator.commit.
   */
  public void commit(boolean report_heuristics) throws RemoteException;

  public void rollback() throws RemoteException;
}
