package com.dallalin.naming;

/**
 * Not final, so it can be reassigned at run time. RMICtx uses RMIInitCtxFactory.DEFAULT_PORT, which
 * holds 1099 as a string.
 */
public class Constants {
  /**
   * Communication port of the primary EJBHome server.
   */
  public static int defaultPrimaryPort = java.rmi.registry.Registry.REGISTRY_PORT;
}
