package com.dallalin.jts.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface is the remote transaction factory.
 * Its implemented by class RemoteTransactionFactoryImpl.
 *
 * Client code need not know the name of the actual implementation/stub of this interface however,
 * just the interface name -just like normal remote EJB homes.
 */
public interface RemoteTransactionFactory extends Remote {

  /**
   * returns a remote reference to implementation of CosTransactions::Control interface for a new Transaction
   */
  public  RemoteControl create(int timeout) throws RemoteException;

}
