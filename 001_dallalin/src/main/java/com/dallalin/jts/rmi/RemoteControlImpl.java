package com.dallalin.jts.rmi;

import com.dallalin.jts.ControlImpl;
import com.dallalin.jts.Current;
import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import org.omg.CosTransactions.Control;

/**
 * This class is the server implementation of the CosTransactions::Control
 *
 * this class handles the export of the remote reference,
 * and implements the remote methods by reference to an implementation of the local CosTransactions::Control interface.
 */
public class RemoteControlImpl extends UnicastRemoteObject  implements RemoteControl {

  RemoteCoordinator remoteCoordinator;
  RemoteTerminator  remoteTerminator;
  RemoteXid         xid;

  /**
   * Keyed by the xid's string form, so a deserialized copy of the xid finds the same entry.
   * An entry goes when its export fails or its transaction ends (forget).
   */
  private static Hashtable xids = new java.util.Hashtable(); //the hashtable of xids to Controls, used in propagate(RemoteControl rctrl)

  /**
   * constructor that exports/enables the Control reference (the RemoteControlImpl reference), and sets the fields.
   */
  public RemoteControlImpl(Control control) throws RemoteException {
    super();
    Trace.method();
    // A ControlImpl already carries an xid, so the remote id is the one used locally. Any other
    // Control gets a fresh id.
    if (control instanceof ControlImpl)
      xid = ((ControlImpl)control).xid;
    else
      xid = new RemoteXid();
    Trace.trace("xid is: "+xid);
    // The control is registered before the coordinator and terminator are exported. If that export
    // fails, the entry is removed again.
    xids.put(xid.toString(),control);
    try {
      remoteCoordinator = new RemoteCoordinatorImpl(control.get_coordinator());
      remoteTerminator  = new RemoteTerminatorImpl(control.get_terminator());
    } catch (Exception e) {
      xids.remove(xid.toString());
      // Any failure from the local control, checked or not, reaches the caller as a
      // RemoteException with the original as cause.
      throw new RemoteException("RemoteControlImpl constructor failed to get coordinator or terminator",e);
    }
  }

  /**
   * returns reference to the remote coordinator for this transaction.
   */
  public RemoteCoordinator get_coordinator() throws RemoteException {
    Trace.method();
    return remoteCoordinator;
  }

  /**
   * returns reference to the remote terminator for this transaction.
   */
  public RemoteTerminator get_terminator() throws RemoteException {
    Trace.method();
    return remoteTerminator;
  }

  /**
   * returns remote xid
   */
  public RemoteXid get_xid() throws RemoteException {
    Trace.method();
    return xid;
  }

  /**
   * drops the entry of a transaction that has ended.
   */
  public static void forget(RemoteXid xid) {
    xids.remove(xid.toString());
  }

  /**
   * looks up the local Control registered under the xid of the given remote control
   * and hands both to Current.propagate.
   */
  public static void propagate(RemoteControl rctrl) throws RemoteException {
    //the xid should already have been seen by a constructor, so the control can be looked up by xid.
    RemoteXid xid = rctrl.get_xid();
    Trace.trace("Attempting to propagate method- have I seen this xid before ? xid = "+xid);
    // Yields null when this JVM never built a RemoteControlImpl for the xid, and that null is
    // passed on unchanged.
    Control txctrl= (Control)xids.get(xid.toString());
    Trace.trace("Control got from xids, txctrl="+txctrl);
    Current.propagate(txctrl,rctrl);
  }

}
