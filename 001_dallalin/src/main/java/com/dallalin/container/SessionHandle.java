package com.dallalin.container;

import com.dallalin.util.Trace;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

public class SessionHandle implements Handle, Serializable {
    /**
     * A random id, unique only within one home. jndiName finds that home again.
     */
    Long ihandle;
    Name jndiName;

    /**
     * Looks up the home by its JNDI name and returns the session object
     * known for this handle's id, or null if the home no longer has it.
     *
     */
    public EJBObject getEJBObject() throws RemoteException {
        Trace.method();
        try 
        {
            Context ctx = new InitialContext(System.getProperties());
            AbstractSessionHome home = 
                    (AbstractSessionHome) ctx.lookup(jndiName);
            return home.__getSessionFromHandleId(ihandle); 
        } 
        catch (NamingException ex) {
            throw new RemoteException("Unable to locate " + jndiName, ex);
        }
    }

    /**
     *  Returns the ihandle as a string
     * 
     * @return ihandle as a string
     */
    public String toString() {
        // The string is just the id, without the JNDI name.
        return ihandle.toString();
    }

    public Long getId() {
        Trace.method();
        return ihandle;
    }

    /**
     * Protected, so handles are created only by this package and subclasses, as the session homes
     * do.
     */
    protected SessionHandle(Long handle, Name jndiName) {
         Trace.method();
         ihandle = handle;
         this.jndiName = jndiName;
    }

    /**
     * The JNDI name is compared because ids are unique only within one home.
     */
    protected boolean isEqual(SessionHandle b) {
        if (!jndiName.equals(b.jndiName)) {
            return false;
        }
        if (!ihandle.equals(b.ihandle)) {
            return false;
        }
        return true;
    }

}
