/*
 * Checks RMICtx's bind against a registry on a free port. With no registry running, the bind
 * throws a NamingException. Once a registry is created, the first bind succeeds and a second bind
 * of the same name throws NameAlreadyBoundException.
 */
package com.dallalin.naming.spi.rmi;

import static org.junit.Assert.fail;

import com.dallalin.ServerProcess;

import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

import org.junit.Test;

public class RMICtxTest {

    /** Binding a remote object with no registry, or under a name already bound, throws. */
    @Test
    public void bindFailureThrows() throws Exception {
        int port = ServerProcess.freePort();
        Hashtable env = new Hashtable();
        env.put("com.dallalin.naming.spi.rmi.port", "" + port);
        RMICtx ctx = new RMICtx(env);
        Remote obj = new Remote() {};
        // Exporting on port 0 lets RMI pick any port and makes obj a live remote object that can
        // be bound.
        UnicastRemoteObject.exportObject(obj, 0);
        Registry registry = null;
        try {
            try {
                ctx.bind("x", obj);
                fail();
            } catch (NamingException e) {
            }
            registry = LocateRegistry.createRegistry(port);
            ctx.bind("x", obj);
            try {
                ctx.bind("x", obj);
                fail();
            } catch (NameAlreadyBoundException e) {
            }
        } finally {
            // Forced unexporting releases the registry and the object even if calls are still
            // pending.
            if (registry != null)
                UnicastRemoteObject.unexportObject(registry, true);
            UnicastRemoteObject.unexportObject(obj, true);
        }
    }
}
