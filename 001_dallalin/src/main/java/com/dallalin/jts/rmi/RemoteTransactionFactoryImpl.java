package com.dallalin.jts.rmi;

import com.dallalin.jts.Current;
import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.SubtransactionsUnavailable;

/**
 * this class manages the exporting of the transaction factory,
 * and implements the CORBA TransactionFactory interface operations.
 */
public class RemoteTransactionFactoryImpl extends UnicastRemoteObject  implements RemoteTransactionFactory {

  /**
   * Exported on construction by the UnicastRemoteObject constructor.
   */
  public RemoteTransactionFactoryImpl() throws RemoteException {
    super();
    Trace.method();
  }

  /**
   * begins a new transaction and returns a remote control for it.
   * the timeout argument is not used; returns null if subtransactions are unavailable.
   */
  public RemoteControl create(int timeout) throws RemoteException {
    Trace.method();
    Control ctrl;
    try {
      //disassociate any transaction kept by Current for the current thread.
      Current.forget();
      ctrl = Current.begin();
    } catch (SubtransactionsUnavailable e) {
      // A null result is sent to the client as a null reference, not as an exception.
      return null;
    }
    //now create and export remote control for this controller
    return new RemoteControlImpl(ctrl);
  }
}
