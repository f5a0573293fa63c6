package com.dallalin.naming.spi.rmi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class RMIInitCtxFactory implements InitialContextFactory
{
    public static final String HOSTNAME_KEY = "com.dallalin.naming.spi.rmi.hostname";
    public static final String PORT_KEY = "com.dallalin.naming.spi.rmi.port";

    protected static final String DEFAULT_PORT = "2727";
    protected static final String DEFAULT_HOSTNAME = "localhost";

    public RMIInitCtxFactory() 
    {
    }

    public Context getInitialContext(Hashtable environment)
        throws NamingException
    {
        return new RMICtx(environment);
    }

    public Context getInitialContext() throws NamingException
    {
        return new RMICtx(new Hashtable());
    }
}
