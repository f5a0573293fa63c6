/*
 * Client-side proxy for a remote EntitySynchronization. Each method opens a call with its
 * operation number and the shared interface hash, writes any argument, and invokes the call. It
 * then releases the call with done.
 */
package com.dallalin.ejb;

public final class EntitySynchronization_Stub
    extends java.rmi.server.RemoteStub
    implements com.dallalin.ejb.ots.Synchronization, java.rmi.Remote
{
    /**
     * Indices 0 and 1 must match the skeleton's operation order.
     */
    private static java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void after_completion(com.dallalin.ejb.ots.Status)"),
	new java.rmi.server.Operation("void before_completion()")
    };
    
    private static final long interfaceHash = 6513242940691165631L;
    
    public EntitySynchronization_Stub() {
	super();
    }
    public EntitySynchronization_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    public void after_completion(com.dallalin.ejb.ots.Status $param_com_dallalin_ejb_ots_Status_1)
	throws java.rmi.RemoteException
    {
	java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 0, interfaceHash);
	try {
	    java.io.ObjectOutput out = call.getOutputStream();
	    // The Status argument is serialized; an IOException here becomes MarshalException before
	    // anything is sent.
	    out.writeObject($param_com_dallalin_ejb_ots_Status_1);
	} catch (java.io.IOException e) {
	    throw new java.rmi.MarshalException("Error marshaling arguments", e);
	}
	try {
	    // RemoteException is rethrown as is; any other exception, which neither method declares,
	    // is wrapped in UnexpectedException.
	    ref.invoke(call);
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("Unexpected exception", e);
	}
	// Reached only on success; on any thrown exception done is skipped.
	ref.done(call);
    }

    public void before_completion()
	throws java.rmi.RemoteException
    {
	// No argument stream is opened because before_completion takes no parameters.
	java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 1, interfaceHash);
	try {
	    ref.invoke(call);
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("Unexpected exception", e);
	}
	ref.done(call);
    }
}
