package com.dallalin;

/**
 * Names and defaults shared by the server, the naming provider and the tools.
 * <code>com.dallalin.naming.Constants</code> holds the naming port and is a different class.
 */
public class Constants {
  /** Name of the container that the server always creates. */
  public static final String ROOT_CONTAINER = "root";
  /** SAX parser used where org.xml.sax.parser is not set. */
  public static final String DEFAULT_XML_PARSER = "org.xml.sax.helpers.XMLReaderAdapter";
  /** Initial context factory used where java.naming.factory.initial is not set. */
  public static final String DEFAULT_NAMING_FACTORY =
    "com.dallalin.naming.spi.rmi.RMIInitCtxFactory";
  /** JNDI name of the remote transaction factory; the 002 server binds the same name. */
  public static final String DEFAULT_TRANSACTION_FACTORY_NAME = "TransactionFactory";
  /** JNDI name under which clients find their UserTransaction. */
  public static final String DEFAULT_USER_TRANSACTION_FACTORY =
    "javax.transaction.UserTransaction";

  public static final String PRODUCT = "Dallalin EJB Server";
  public static final String RELEASE_NUMBER = "1.0";
  public static final String RELEASE_NAME = "first";
  public static final String RELEASE = RELEASE_NUMBER;
  public static final String LONG_NAME = PRODUCT + " v" + RELEASE + " (" + RELEASE_NAME + ")";
  public static final String COPYRIGHT = "Copyright (c) the Dallalin developers";
}
