/*
 * Declares the remote operations of a transaction coordinator: reading its own, parent and
 * top-level status, comparing and hashing transactions, registering resources, synchronizations
 * and subtransaction-aware resources, marking rollback-only, naming, creating subtransactions and
 * producing a propagation context. Every method declares RemoteException, as RMI requires of
 * methods on a Remote interface. The registration methods, rollback_only and create_subtransaction
 * also declare InactiveException for a coordinator that cannot accept the request.
 */
package com.dallalin.ejb.ots;

import java.rmi.Remote;
import java.rmi.RemoteException;

//** Class notes:
//** ---------------------------------------------------------------------------
//** Class Name:
//**   Coordinator
//** Purpose:
//**   This interface implements an OTS Coordinator interface.
//** ---------------------------------------------------------------------------
public interface Coordinator extends Remote
  {
  /**
   * The fully qualified return type is the same class as the plain Status used below, because
   * Status resolves to this package and nothing imported shadows it.
   */
  public com.dallalin.ejb.ots.Status	get_status() throws RemoteException;
  public Status	get_parent_status() throws RemoteException;
  public Status	get_top_level_status() throws RemoteException;
  public boolean is_same_transaction(Coordinator tc) throws 
                                        RemoteException;
  public boolean is_related_transaction(Coordinator tc) throws 
                                        RemoteException;
  public boolean is_ancestor_transaction(Coordinator tc) throws 
                                         RemoteException;
  public boolean is_descendant_transaction(Coordinator tc) throws 
                                          RemoteException;
  public boolean is_top_level_transaction( ) throws RemoteException;
  public int hash_transaction() throws RemoteException;
  public int hash_top_level_tran() throws RemoteException;
  /**
   * Returns the RecoveryCoordinator for the registered resource.
   */
  public RecoveryCoordinator register_resource(Resource r) throws 
                                               InactiveException,
					       RemoteException;
  public void register_synchronization(Synchronization sync) throws 
                                      InactiveException,
                                      SynchronizationUnavailableException,
				      RemoteException;
  public void register_subtran_aware(SubtransactionAwareResource r) throws 
                                     InactiveException,
				     NotSubtransactionException,
				     RemoteException;
  public void rollback_only() throws InactiveException, RemoteException;
  public java.lang.String get_transaction_name() throws RemoteException;
  public Control create_subtransaction() throws 
    SubtransactionsUnavailableException,
    InactiveException,
    RemoteException;

  public PropagationContext get_txcontext() throws UnavailableException, RemoteException;
  }
