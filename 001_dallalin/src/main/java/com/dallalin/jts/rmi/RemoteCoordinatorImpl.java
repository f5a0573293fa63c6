package com.dallalin.jts.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.omg.CosTransactions.Coordinator;
import org.omg.CosTransactions.Inactive;
import org.omg.CosTransactions.Status;

/**
 * like other remote impl classes,
 * this class implements the remote interface
 * by reference to a local Coordinator,
 * which is provided in the constructor.
 */
public class RemoteCoordinatorImpl extends UnicastRemoteObject  implements RemoteCoordinator {

  public Coordinator coordinator;

  /**
   * The implicit super() call exports this object as soon as it is constructed.
   */
  public RemoteCoordinatorImpl(Coordinator coordinator) throws java.rmi.RemoteException {
    this.coordinator=coordinator;
  }

  public String get_transaction_name() throws RemoteException {
    // Unchecked exceptions from the local coordinator are passed back to the remote caller as
    // thrown.
    return coordinator.get_transaction_name();
  }

  public void rollback_only() throws Inactive, RemoteException {
    coordinator.rollback_only();
  }

  public Status get_status() throws RemoteException {
    return coordinator.get_status();
  }
}
