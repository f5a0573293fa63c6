package com.dallalin.jts.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.omg.CosTransactions.Inactive;
import org.omg.CosTransactions.Status;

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

  /**
   * Marks the transaction of the local Coordinator so that it can only roll back.
   */
  public void rollback_only() throws Inactive, RemoteException;

  /**
   * Returns the status reported by the local Coordinator.
   */
  public Status get_status() throws RemoteException;
}
