package com.dallalin.ejb.ots;

import java.rmi.Remote;

/**
 * Marker interface for transactional remote objects.
 */
public interface TransactionalObject extends Remote {
}
