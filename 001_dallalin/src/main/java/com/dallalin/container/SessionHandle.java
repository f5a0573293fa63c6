package com.dallalin.container;

import com.dallalin.util.Trace;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.naming.Name;

public class SessionHandle implements Handle, Serializable {
    /**
     * A random id, unique only within one home. jndiName finds that home again.
     */
    Long ihandle;
    Name jndiName;

    /**
     * The session object itself. A handle sent to a client carries it as its stub, for the
     * home's stub cannot look an id up.
     */
    EJBObject ejbObject;

    /**
     * Returns the session object of this handle; once removed, calls on it fail.
     *
     */
    public EJBObject getEJBObject() throws RemoteException {
        Trace.method();
        return ejbObject;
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
