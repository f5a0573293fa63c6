package com.dallalin.naming;

/**
 * Not final, so it can be reassigned at run time. RMICtx and RMIInitCtxFactory each hold their own
 * literal 1099.
 */
public class Constants {
  /**
   * Communication port of the primary EJBHome server.
   */
  public static int defaultPrimaryPort = 1099;
}
