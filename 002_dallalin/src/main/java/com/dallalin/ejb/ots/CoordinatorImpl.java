/*
 * Serves a coordinator over RMI, since UnicastRemoteObject exports each instance when it is
 * constructed. Each instance holds a Status holder, an optional parent link and two Vectors of
 * registered participants. The registration methods and rollback_only read status.value() and
 * throw InactiveException only for STATUS_NO_TRANSACTION; any other value lets them append a
 * participant or set the rollback mark. The status queries read the Status fields of this
 * coordinator and of its ancestors directly.
 */
package com.dallalin.ejb.ots;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

//** Class notes:
//** ---------------------------------------------------------------------------
//** Class Name:
//**   CoordinatorImpl
//** Purpose:
//**   This class is a minimal implementation of the coordinator interface.
//**   The coordinator object is used as a registry for the transaction 
//**   participants.
//** ---------------------------------------------------------------------------
public class CoordinatorImpl extends UnicastRemoteObject implements Coordinator
  {
  //** Fields
  Status status = new Status();
  /**
   * A null parent marks a top-level coordinator; is_top_level_transaction tests this link and
   * get_top_level_status follows the chain of links.
   */
  CoordinatorImpl parent;
  /**
   * Vector methods are synchronized, so concurrent remote calls that register participants cannot
   * corrupt the list; entries keep their registration order.
   */
  Vector synchronizations = new Vector();
  Vector resources = new Vector();

  //* Constructor
  public CoordinatorImpl() throws RemoteException 
    {
    // A top-level coordinator starts active, so registration and rollback_only are accepted from
    // the start.
    status.value = javax.transaction.Status.STATUS_ACTIVE;
    }

  //* Constructor
  public CoordinatorImpl(CoordinatorImpl a_parent) throws RemoteException 
    {
    // Only the child points to its parent; the parent keeps no list of its children.
    parent = a_parent;
    }

  //* OTS get_status method
  public Status get_status() throws RemoteException
    {
    return status;
    }

  //* OTS get_parent_status method
  public Status get_parent_status() throws RemoteException
    {
    if (parent != null) 
      {
      // Reads the field of the parent object directly, which works because the parent is typed as
      // a local CoordinatorImpl.
      return parent.status;
      }
    else
      {
      // A top-level coordinator reports no parent status rather than its own.
      return null;
      }
    }
            
  //* OTS get_top_level_status method
  public Status get_top_level_status() throws RemoteException
    {
    
    // Starts from this coordinator, so a top-level coordinator skips the loop and returns its own
    // status.
    Status toplevel = status;
    CoordinatorImpl current = parent;
    // For a chain C to B to A, where A has no parent, toplevel becomes B's status and then A's,
    // and the loop ends when A's null parent is reached.
    while (current != null)
      {
      toplevel = current.status;
      current = current.parent; 
      }

    return toplevel;
    }

  //* OTS is_same_transaction method
  public boolean is_same_transaction(Coordinator tc) throws 
                                        RemoteException
    {
    throw new RemoteException("Not implemented");
    }

  //* OTS is_related_transaction method
  public boolean is_related_transaction(Coordinator tc) throws 
                                        RemoteException
    {
    throw new RemoteException("Not implemented");
    }

  //* OTS is_ancestor_transaction method
  public boolean is_ancestor_transaction(Coordinator tc) throws 
                                         RemoteException
    {
    throw new RemoteException("Not implemented");
    }

  //* OTS is_descendant_transaction method
  public boolean is_descendant_transaction(Coordinator tc) throws 
                                          RemoteException
    {
    throw new RemoteException("Not implemented");
    }

  //* OTS is_top_level_transaction method
  public boolean is_top_level_transaction( ) throws RemoteException
    {
    if (parent != null) 
      {
      return false;
      }
    else
      {
      return true;
      }
    }

  //* OTS hash_transaction method
  public int hash_transaction() throws RemoteException
    {
    throw new RemoteException("Not implemented");
    }

  //* OTS hash_top_level_tran method
  public int hash_top_level_tran() throws RemoteException
    {
    throw new RemoteException("Not implemented");
    }

  //* OTS register_resource method
  public RecoveryCoordinator register_resource(Resource r) 
    throws InactiveException, RemoteException
    {
    // Only STATUS_NO_TRANSACTION is rejected, so a coordinator already marked for rollback still
    // accepts resources.
    switch (status.value())
      {
      case javax.transaction.Status.STATUS_NO_TRANSACTION:
        {
        throw new InactiveException();
        }
      
      default:
        {
        // The same resource registered twice is stored twice, because nothing checks for
        // duplicates.
        resources.addElement(r);
        return null;
        }
      }
    }
    
  //* OTS register_synchronization method
  public void register_synchronization(Synchronization sync) throws 
                                      InactiveException,
                                      SynchronizationUnavailableException,
				      RemoteException
    {
    switch (status.value())
      {
      case javax.transaction.Status.STATUS_NO_TRANSACTION:
        {
        throw new InactiveException();
        }
      
      default:
        {
        // Synchronizations are appended in call order, and duplicates are kept.
        synchronizations.addElement(sync);
        break;
        }
      }

    }

  //* OTS register_subtran_aware method
  public void register_subtran_aware(SubtransactionAwareResource r) throws 
                                     InactiveException,
				     NotSubtransactionException,
				     RemoteException
    {
    throw new RemoteException("Not implemented");
    }
    
  //* OTS rollback_only method
  public void rollback_only() throws InactiveException, RemoteException
    {
    switch (status.value())
      {
      case javax.transaction.Status.STATUS_NO_TRANSACTION:
        {
        throw new InactiveException();
        }
      
      default:
        {
        // Overwrites the status whatever its earlier value, so repeated calls leave it at
        // STATUS_MARKED_ROLLBACK, and get_status then reports that value.
        status.value = javax.transaction.Status.STATUS_MARKED_ROLLBACK;
        break;
        }
      }
    }

  //* OTS get_transaction_name method
  public java.lang.String get_transaction_name() throws RemoteException
    {
    throw new RemoteException("Not implemented");
    }

  //* OTS create_subtransaction method
  public Control create_subtransaction() throws 
    SubtransactionsUnavailableException,
    InactiveException,
    RemoteException
    {
    throw new RemoteException("Not implemented");
    }

  public PropagationContext get_txcontext() throws UnavailableException, RemoteException
    {
    throw new RemoteException("Not implemented");
    }
  }
