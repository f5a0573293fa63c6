/*
 * Receives incoming RMI calls for an EntitySynchronization on the server side. It rejects calls
 * whose interface hash differs from its own, casts the target, and uses the operation number to
 * pick a method. It reads that method's arguments from the call, invokes it, and opens an empty
 * result stream because both operations return void.
 */
package com.dallalin.ejb;

public final class EntitySynchronization_Skel implements java.rmi.server.Skeleton {
    /**
     * The array position is the operation number: 0 is after_completion and 1 is
     * before_completion. It has to agree with the stub's array.
     */
    private static java.rmi.server.Operation[] operations = {
 new java.rmi.server.Operation("void after_completion(com.dallalin.ejb.ots.Status)"), new java.rmi.server.Operation("void before_completion()"),
    };
    
    /**
     * Must equal the stub's interfaceHash; dispatch refuses any call carrying a different value.
     */
    private static final long interfaceHash = 6513242940691165631L;
    
    
    
    public java.rmi.server.Operation[] getOperations() {
        return operations;
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
    throws java.rmi.RemoteException, java.lang.Exception {
        if (hash != interfaceHash)	 {
            throw new java.rmi.server.SkeletonMismatchException("Hash mismatch");
        }
        
        // Throws ClassCastException if the runtime passes any object other than an
        // EntitySynchronization.
        EntitySynchronization server = (EntitySynchronization) obj;

        switch (opnum) {
        case 0:  // after_completion(com.dallalin.ejb.ots.Status)
            com.dallalin.ejb.ots.Status $param_com_dallalin_ejb_ots_Status_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Only IOException is wrapped here. A ClassNotFoundException from readObject
                // propagates as a plain Exception, which dispatch declares.
                $param_com_dallalin_ejb_ots_Status_1 = (com.dallalin.ejb.ots.Status)in.readObject();
	    } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("Error unmarshaling arguments", e);
	    }
            finally {
                // Releases the input stream whether or not unmarshalling succeeded, and before the
                // method runs.
                call.releaseInputStream();
	    }
            server.after_completion($param_com_dallalin_ejb_ots_Status_1);
            try {
                // true marks a normal return. Nothing is written afterward because the method is
                // void.
                call.getResultStream(true);
	    } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
            break;

        case 1:  // before_completion()
            // Releases the stream even though the call has no arguments, so the call can move on
            // to the result.
            call.releaseInputStream();
            server.before_completion();
            try {
                call.getResultStream(true);
	    } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
            break;

	    default:
            throw new java.rmi.RemoteException("Method number out of range");
        }
    }
}
