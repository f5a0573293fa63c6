package com.dallalin.naming.spi.rmi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Provides an RMI based context and an user transaction context.
 */
public class RMIInitCtxFactory implements InitialContextFactory
{
  /**
   * RMICtx repeats these keys as literals, so a change here must be made there as
   * well.
   */
  public static final String HOSTNAME_KEY = "com.dallalin.naming.spi.rmi.hostname";
  public static final String PORT_KEY = "com.dallalin.naming.spi.rmi.port";

  protected final static String DEFAULT_PORT = "1099";
  protected final static String DEFAULT_HOSTNAME = "";

  public Context getInitialContext(Hashtable environment)
    throws NamingException
  {
    // The given table is stored as is and gets its default entries added in place.
    return new RMICtx (environment);
  }

  public Context getInitialContext ()
    throws NamingException
  {
    return new RMICtx (new Hashtable ());
  }
}
