/*
 * Remote interface with one operation: it takes a Resource and returns a Status, or raises
 * NotPreparedException.
 */
package com.dallalin.ejb.ots;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RecoveryCoordinator extends Remote
{
    Status replay_completion(Resource some_resource) throws NotPreparedException , RemoteException;    
}
