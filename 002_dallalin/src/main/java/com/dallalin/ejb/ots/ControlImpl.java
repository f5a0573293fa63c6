package com.dallalin.ejb.ots;

import com.dallalin.util.Trace;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

//** Class notes:
//** ---------------------------------------------------------------------------
//** Class Name:
//**   ControlImpl
//** Purpose:
//**   This class is a minimal implementation of the transaction control
//**   interface.  The control object is used as a blob to gather together
//**   the terminator and the coordinator.
//** ---------------------------------------------------------------------------
public class ControlImpl extends UnicastRemoteObject implements Control
  {
  //** Fields
  public Terminator terminator; 
  public Coordinator coordinator; 
  int timeout;
  
  //* Constructor
  public ControlImpl(int a_timeout) throws RemoteException
    {
    Trace.method();

    //* Save the constructor parameter
    timeout = a_timeout;
    
    //* Create the coordinator 
    CoordinatorImpl impl = new CoordinatorImpl();
    // The coordinator is created first because the terminator is built from this same instance, so
    // both share one coordinator.
    coordinator = impl;
    
    //* Create the terminator
    terminator = new TerminatorImpl(this, impl);
    }

  //* Constructor
  public ControlImpl(Coordinator a_coordinator, Terminator a_terminator, int a_timeout) throws RemoteException
    {
    // The arguments are stored without checks, so null arguments make the matching getters return
    // null.
    Trace.method();

    //* Save the constructor parameter
    timeout = a_timeout;
    
    //* Save the coordinator 
    coordinator = a_coordinator;
    
    //* Save the terminator
    terminator = a_terminator;
    }

  public Terminator get_terminator() throws UnavailableException, RemoteException
    {
    return terminator;
    }
    
  public Coordinator get_coordinator() throws UnavailableException, RemoteException
    {
    return coordinator;
    }
  }
