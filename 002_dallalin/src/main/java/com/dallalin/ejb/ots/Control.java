package com.dallalin.ejb.ots;

import java.rmi.Remote;
import java.rmi.RemoteException;

//** Class notes:
//** ---------------------------------------------------------------------------
//** Class Name:
//**   Control
//** Purpose:
//**   This interface implements an OTS Control interface.
//** ---------------------------------------------------------------------------
public interface Control extends Remote
  {
  /**
   * Both calls can throw UnavailableException, and callers must also handle RemoteException
   * because each call goes over RMI.
   */
  public Terminator get_terminator() throws UnavailableException, RemoteException;
  public Coordinator get_coordinator() throws UnavailableException, RemoteException;
  }
