package com.dallalin.jts.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * this interface is the remote equivalent of the  CosTransactions::Control interface
 *
 * its implemented by the RemoteControlImpl class,
 * and instances of the RemoteControlImpl class are returned by methods on the RemoteTransactionFactory interface
 */
public interface RemoteControl extends Remote {

  /**
   * Mirrors the Control operations of the transaction service. Each call may also fail with a
   * RemoteException from the RMI transport.
   */
  public RemoteCoordinator get_coordinator() throws RemoteException;

  public RemoteTerminator get_terminator() throws RemoteException;

  public RemoteXid get_xid() throws RemoteException;
}
