/*
 * Client-side RMI proxy for the Coordinator interface: each method turns a local call into a
 * remote call on the referenced object and hands back the decoded reply. Every method follows the
 * same sequence through the inherited RemoteRef: newCall with its index into the shared operations
 * table and the interface hash, then writing any argument to the call's output stream, then
 * invoke, then reading the result from the input stream, and finally done. Declared application
 * exceptions and RemoteException pass through unchanged. Any other failure is wrapped in
 * UnexpectedException, and stream errors become MarshalException or UnmarshalException. The index
 * a method sends must match the position of its signature in the operations table.
 */
package com.dallalin.ejb.ots;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * All of its state is the remote reference inherited from RemoteStub; the class adds only the
 * static operation table and hash, and being final, its call sequences cannot be overridden.
 */
public final class CoordinatorImpl_Stub extends RemoteStub implements Coordinator, Remote
{
    /**
     * Signatures of the remote methods, indexed by the opnum each method sends: position 0 is
     * create_subtransaction and position 16 is rollback_only, 17 entries in all. Adding, removing
     * or reordering an entry shifts the later positions, so every opnum below would have to move
     * with it or a call would name a different signature than intended.
     */
    private static Operation[] operations = {
	new Operation("com.dallalin.ejb.ots.Control create_subtransaction()"),
	new Operation("com.dallalin.ejb.ots.Status get_parent_status()"),
	new Operation("com.dallalin.ejb.ots.Status get_status()"),
	new Operation("com.dallalin.ejb.ots.Status get_top_level_status()"),
	new Operation("java.lang.String get_transaction_name()"),
	new Operation("com.dallalin.ejb.ots.PropagationContext get_txcontext()"),
	new Operation("int hash_top_level_tran()"),
	new Operation("int hash_transaction()"),
	new Operation("boolean is_ancestor_transaction(com.dallalin.ejb.ots.Coordinator)"),
	new Operation("boolean is_descendant_transaction(com.dallalin.ejb.ots.Coordinator)"),
	new Operation("boolean is_related_transaction(com.dallalin.ejb.ots.Coordinator)"),
	new Operation("boolean is_same_transaction(com.dallalin.ejb.ots.Coordinator)"),
	new Operation("boolean is_top_level_transaction()"),
	new Operation("com.dallalin.ejb.ots.RecoveryCoordinator register_resource(com.dallalin.ejb.ots.Resource)"),
	new Operation("void register_subtran_aware(com.dallalin.ejb.ots.SubtransactionAwareResource)"),
	new Operation("void register_synchronization(com.dallalin.ejb.ots.Synchronization)"),
	new Operation("void rollback_only()"),
    };
    
    /**
     * Sent with every newCall next to the operation table; the value is used exactly as written
     * and is never computed or checked on this side.
     */
    private static final long interfaceHash = -6972242177241685961L;
    
    /**
     * Leaves the inherited reference unset; every method reads this.ref, so calling one before a
     * reference is in place fails with a NullPointerException.
     */
    public CoordinatorImpl_Stub() {}
      
    /**
     * Stores the reference through RemoteStub's constructor; all seventeen remote methods below
     * route their calls through it.
     */
    public CoordinatorImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    /**
     * Operation 0 takes no argument and returns a Control decoded from the reply. Its two declared
     * application exceptions travel back through invoke and are rethrown as they are, ahead of the
     * general RemoteException case.
     */
    public Control create_subtransaction()
	throws InactiveException, SubtransactionsUnavailableException, RemoteException
    {

        int opnum = 0;
    	
        // Reads the inherited field once, so newCall, invoke and done in this method all act on
        // the same reference object.
        RemoteRef ref = this.ref;
    
        // newCall prepares a call for the chosen table entry without sending anything yet; a
        // RemoteException raised here propagates directly to the caller.
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            // invoke sends the request and waits for the reply; it is declared to throw Exception,
            // so the catches below sort out what it raises.
            ref.invoke(call);
            
        } catch (InactiveException e) {
	    
            throw e;
            
        } catch (SubtransactionsUnavailableException e) {
	
            throw e;
            
        } catch (RemoteException e) {
	
            throw e;
            
        } catch (Exception e) {
	
            // Catches run from narrowest to widest; any other exception, including unchecked ones
            // from invoke, is wrapped in UnexpectedException, itself a RemoteException, so callers
            // only ever see declared types.
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        try {
            ObjectInput in = call.getInputStream(); 
            // The cast is checked at runtime: a reply that is not a Control raises
            // ClassCastException, which falls to the last catch and becomes UnexpectedException,
            // while a null reply is returned as null.
            return (Control) in.readObject();
	
        } 
        catch (IOException e) 
        {
            // A broken or truncated reply stream is reported as UnmarshalException, which callers
            // can handle as a RemoteException.
            throw new UnmarshalException("Error unmarshaling return", e);
	
        } 
        catch (ClassNotFoundException e) {
		
            // Raised when the class of the returned object cannot be loaded on this side.
            throw new UnmarshalException("Return value class not found", e);
	
        } 
        catch (Exception e) {
		
            throw new UnexpectedException("Unexpected exception", e);
            
        } 
        finally {
	    
            // Releases the call whether reading the reply succeeded or failed; this finally covers
            // only the reply-reading block, which is entered after invoke has returned normally.
            ref.done(call);
		
        }
    }

    /**
     * Operation 1, no argument, Status reply; only RemoteException passes through from invoke, so
     * any other checked exception arrives wrapped in UnexpectedException.
     */
    public Status get_parent_status()
	throws RemoteException
    {

        int opnum = 1;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ref.invoke(call);
            
        } catch (RemoteException e) {
	    
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        try {
            ObjectInput in = call.getInputStream(); 
            return (Status) in.readObject();
	
        } 
        catch (IOException e) 
        {
            throw new UnmarshalException("Error unmarshaling return", e);
	
        } 
        catch (ClassNotFoundException e) {
		
            throw new UnmarshalException("Return value class not found", e);
	
        } 
        catch (Exception e) {
		
            throw new UnexpectedException("Unexpected exception", e);
            
        } 
        finally {
	    
            ref.done(call);
		
        }
    }

    /**
     * Operation 2; the flow is identical to get_parent_status, and only the table index differs.
     */
    public Status get_status()
	throws RemoteException
    {

        int opnum = 2;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ref.invoke(call);
            
        } catch (RemoteException e) {
	    
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        try {
            ObjectInput in = call.getInputStream(); 
            return (Status) in.readObject();
	
        } 
        catch (IOException e) 
        {
            throw new UnmarshalException("Error unmarshaling return", e);
	
        } 
        catch (ClassNotFoundException e) {
		
            throw new UnmarshalException("Return value class not found", e);
	
        } 
        catch (Exception e) {
		
            throw new UnexpectedException("Unexpected exception", e);
            
        } 
        finally {
	    
            ref.done(call);
		
        }
    }

    /**
     * Operation 3, also with a Status reply and the same error mapping as operations 1 and 2.
     */
    public Status get_top_level_status()
	throws RemoteException
    {

        int opnum = 3;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ref.invoke(call);
            
        } catch (RemoteException e) {
	    
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        try {
            ObjectInput in = call.getInputStream(); 
            return (Status) in.readObject();
	
        } 
        catch (IOException e) 
        {
            throw new UnmarshalException("Error unmarshaling return", e);
	
        } 
        catch (ClassNotFoundException e) {
		
            throw new UnmarshalException("Return value class not found", e);
	
        } 
        catch (Exception e) {
		
            throw new UnexpectedException("Unexpected exception", e);
            
        } 
        finally {
	    
            ref.done(call);
		
        }
    }

    /**
     * Operation 4: the reply is cast to String, so a reply of another type becomes
     * UnexpectedException and null comes back as null.
     */
    public String get_transaction_name()
	throws RemoteException
    {

        int opnum = 4;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ref.invoke(call);
            
        } catch (RemoteException e) {
	    
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        try {
            ObjectInput in = call.getInputStream(); 
            return (String) in.readObject();
	
        } 
        catch (IOException e) 
        {
            throw new UnmarshalException("Error unmarshaling return", e);
	
        } 
        catch (ClassNotFoundException e) {
		
            throw new UnmarshalException("Return value class not found", e);
	
        } 
        catch (Exception e) {
		
            throw new UnexpectedException("Unexpected exception", e);
            
        } 
        finally {
	    
            ref.done(call);
		
        }
    }

    /**
     * Operation 5: UnavailableException is checked before RemoteException and passed through.
     * PropagationContext is Serializable rather than Remote, so the caller gets a copy rebuilt
     * from the stream, and changing its fields affects only that copy.
     */
    public PropagationContext get_txcontext()
	throws UnavailableException, RemoteException
    {

        int opnum = 5;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ref.invoke(call);
            
        } catch (UnavailableException e) {
	    
            throw e;
            
        } catch (RemoteException e) {
	
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        try {
            ObjectInput in = call.getInputStream(); 
            return (PropagationContext) in.readObject();
	
        } 
        catch (IOException e) 
        {
            throw new UnmarshalException("Error unmarshaling return", e);
	
        } 
        catch (ClassNotFoundException e) {
		
            throw new UnmarshalException("Return value class not found", e);
	
        } 
        catch (Exception e) {
		
            throw new UnexpectedException("Unexpected exception", e);
            
        } 
        finally {
	    
            ref.done(call);
		
        }
    }

    /**
     * Operation 6 returns a primitive int.
     */
    public int hash_top_level_tran()
	throws RemoteException
    {

        int opnum = 6;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ref.invoke(call);
            
        } catch (RemoteException e) {
	    
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        try {
            ObjectInput in = call.getInputStream(); 
            // readInt reads the primitive directly; because it cannot raise
            // ClassNotFoundException, this method has no catch for that case and no cast step.
            return in.readInt();
	
        } 
        catch (IOException e) 
        {
            throw new UnmarshalException("Error unmarshaling return", e);
	
        } 
        catch (Exception e) {
		
            throw new UnexpectedException("Unexpected exception", e);
            
        } 
        finally {
	    
            ref.done(call);
		
        }
    }

    /**
     * Operation 7; the int reply is handled the same way as in operation 6.
     */
    public int hash_transaction()
	throws RemoteException
    {

        int opnum = 7;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ref.invoke(call);
            
        } catch (RemoteException e) {
	    
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        try {
            ObjectInput in = call.getInputStream(); 
            return in.readInt();
	
        } 
        catch (IOException e) 
        {
            throw new UnmarshalException("Error unmarshaling return", e);
	
        } 
        catch (Exception e) {
		
            throw new UnexpectedException("Unexpected exception", e);
            
        } 
        finally {
	    
            ref.done(call);
		
        }
    }

    /**
     * Operation 8 is the first with an argument: the given coordinator is written into the call
     * before invoke sends the request, and then a boolean is read back.
     */
    public boolean is_ancestor_transaction(Coordinator coordinator)
	throws RemoteException
    {

    	int opnum = 8;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ObjectOutput out = call.getOutputStream(); 
            // A value that cannot be serialized makes writeObject throw an IOException, reported
            // below as MarshalException; a null coordinator is written as null.
            out.writeObject(coordinator);
	    
        } 
        catch (IOException e) 
        {
        
            // MarshalException is a RemoteException, so callers still see a declared type; invoke
            // is never reached on this path.
            throw new MarshalException("Error marshaling arguments", e);
	
        }
    
        try {
            ref.invoke(call);
            
        } catch (RemoteException e) {
	    
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        try {
            ObjectInput in = call.getInputStream(); 
            // The boolean result is read as a primitive, so no class loading is involved.
            return in.readBoolean();
	
        } 
        catch (IOException e) 
        {
            throw new UnmarshalException("Error unmarshaling return", e);
	
        } 
        catch (Exception e) {
		
            throw new UnexpectedException("Unexpected exception", e);
            
        } 
        finally {
	    
            ref.done(call);
		
        }
    }

    /**
     * Operation 9 uses the same argument and boolean reply handling as operation 8.
     */
    public boolean is_descendant_transaction(Coordinator coordinator)
	throws RemoteException
    {

    	int opnum = 9;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ObjectOutput out = call.getOutputStream(); 
            out.writeObject(coordinator);
	    
        } 
        catch (IOException e) 
        {
        
            throw new MarshalException("Error marshaling arguments", e);
	
        }
    
        try {
            ref.invoke(call);
            
        } catch (RemoteException e) {
	    
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        try {
            ObjectInput in = call.getInputStream(); 
            return in.readBoolean();
	
        } 
        catch (IOException e) 
        {
            throw new UnmarshalException("Error unmarshaling return", e);
	
        } 
        catch (Exception e) {
		
            throw new UnexpectedException("Unexpected exception", e);
            
        } 
        finally {
	    
            ref.done(call);
		
        }
    }

    /**
     * Operation 10 follows the same send-coordinator, read-boolean sequence.
     */
    public boolean is_related_transaction(Coordinator coordinator)
	throws RemoteException
    {

    	int opnum = 10;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ObjectOutput out = call.getOutputStream(); 
            out.writeObject(coordinator);
	    
        } 
        catch (IOException e) 
        {
        
            throw new MarshalException("Error marshaling arguments", e);
	
        }
    
        try {
            ref.invoke(call);
            
        } catch (RemoteException e) {
	    
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        try {
            ObjectInput in = call.getInputStream(); 
            return in.readBoolean();
	
        } 
        catch (IOException e) 
        {
            throw new UnmarshalException("Error unmarshaling return", e);
	
        } 
        catch (Exception e) {
		
            throw new UnexpectedException("Unexpected exception", e);
            
        } 
        finally {
	    
            ref.done(call);
		
        }
    }

    /**
     * Operation 11 differs from operations 8 to 10 only in the index it sends.
     */
    public boolean is_same_transaction(Coordinator coordinator)
	throws RemoteException
    {

    	int opnum = 11;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ObjectOutput out = call.getOutputStream(); 
            out.writeObject(coordinator);
	    
        } 
        catch (IOException e) 
        {
        
            throw new MarshalException("Error marshaling arguments", e);
	
        }
    
        try {
            ref.invoke(call);
            
        } catch (RemoteException e) {
	    
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        try {
            ObjectInput in = call.getInputStream(); 
            return in.readBoolean();
	
        } 
        catch (IOException e) 
        {
            throw new UnmarshalException("Error unmarshaling return", e);
	
        } 
        catch (Exception e) {
		
            throw new UnexpectedException("Unexpected exception", e);
            
        } 
        finally {
	    
            ref.done(call);
		
        }
    }

    /**
     * Operation 12 sends nothing and reads a boolean.
     */
    public boolean is_top_level_transaction()
	throws RemoteException
    {

        int opnum = 12;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ref.invoke(call);
            
        } catch (RemoteException e) {
	    
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        try {
            ObjectInput in = call.getInputStream(); 
            return in.readBoolean();
	
        } 
        catch (IOException e) 
        {
            throw new UnmarshalException("Error unmarshaling return", e);
	
        } 
        catch (Exception e) {
		
            throw new UnexpectedException("Unexpected exception", e);
            
        } 
        finally {
	    
            ref.done(call);
		
        }
    }

    /**
     * Operation 13 works in both directions: the Resource is written before invoke, and a
     * RecoveryCoordinator is read from the reply. InactiveException passes through unchanged.
     */
    public RecoveryCoordinator register_resource(Resource resource)
	throws InactiveException, RemoteException
    {

    	int opnum = 13;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ObjectOutput out = call.getOutputStream(); 
            out.writeObject(resource);
	    
        } 
        catch (IOException e) 
        {
        
            throw new MarshalException("Error marshaling arguments", e);
	
        }
    
        try {
            ref.invoke(call);
            
        } catch (InactiveException e) {
	    
            throw e;
            
        } catch (RemoteException e) {
	
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        try {
            ObjectInput in = call.getInputStream(); 
            // The same runtime cast rule as the other object replies applies here: a reply of the
            // wrong type becomes UnexpectedException.
            return (RecoveryCoordinator) in.readObject();
	
        } 
        catch (IOException e) 
        {
            throw new UnmarshalException("Error unmarshaling return", e);
	
        } 
        catch (ClassNotFoundException e) {
		
            throw new UnmarshalException("Return value class not found", e);
	
        } 
        catch (Exception e) {
		
            throw new UnexpectedException("Unexpected exception", e);
            
        } 
        finally {
	    
            ref.done(call);
		
        }
    }

    /**
     * Operation 14 sends the resource and returns nothing, so no input stream is opened;
     * InactiveException and NotSubtransactionException are rethrown as they are.
     */
    public void register_subtran_aware(SubtransactionAwareResource resource)
	throws InactiveException, NotSubtransactionException, RemoteException
    {

    	int opnum = 14;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ObjectOutput out = call.getOutputStream(); 
            out.writeObject(resource);
	    
        } 
        catch (IOException e) 
        {
        
            throw new MarshalException("Error marshaling arguments", e);
	
        }
    
        try {
            ref.invoke(call);
            
        } catch (InactiveException e) {
	    
            throw e;
            
        } catch (NotSubtransactionException e) {
	
            throw e;
            
        } catch (RemoteException e) {
	
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        // Releases the call once invoke has returned; a void operation has no reply to read.
        ref.done(call);
    }

    /**
     * Operation 15 writes the Synchronization, then passes InactiveException and
     * SynchronizationUnavailableException through unchanged.
     */
    public void register_synchronization(Synchronization synchronization)
	throws InactiveException, SynchronizationUnavailableException, RemoteException
    {

    	int opnum = 15;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ObjectOutput out = call.getOutputStream(); 
            out.writeObject(synchronization);
	    
        } 
        catch (IOException e) 
        {
        
            throw new MarshalException("Error marshaling arguments", e);
	
        }
    
        try {
            ref.invoke(call);
            
        } catch (InactiveException e) {
	    
            throw e;
            
        } catch (SynchronizationUnavailableException e) {
	
            throw e;
            
        } catch (RemoteException e) {
	
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        // This is a void operation, so the call is released straight after invoke without reading
        // a reply.
        ref.done(call);
    }

    /**
     * Operation 16 has neither argument nor reply; only InactiveException and RemoteException pass
     * through unwrapped.
     */
    public void rollback_only()
	throws InactiveException, RemoteException
    {

    	int opnum = 16;
    	
        RemoteRef ref = this.ref;
    
        RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
    
        try {
            ref.invoke(call);
            
        } catch (InactiveException e) {
	    
            throw e;
            
        } catch (RemoteException e) {
	
            throw e;
            
        } catch (Exception e) {
	
            throw new UnexpectedException("Unexpected exception", e);
            
        }
    
        ref.done(call);
    }
}
