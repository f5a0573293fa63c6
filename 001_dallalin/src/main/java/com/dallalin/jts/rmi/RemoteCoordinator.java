package com.dallalin.jts.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * this interface is the remote equivalent of the  CosTransactions::Coordinator interface
 *
 * its implemented by the RemoteCoordinatorImpl class,
 * and instances of it are returned by RemoteControl.get_coordinator
 */
public interface RemoteCoordinator extends Remote {

  /**
   * Returns the name reported by the local Coordinator this object wraps.
   */
  public String get_transaction_name() throws RemoteException;
}
