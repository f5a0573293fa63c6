package com.dallalin.msg;

/**
 * Constant values to identifying Compiler Error messages.
 */
public interface Errors
{
  // General errors.

  /**
   * Could not find implementation of a XML parser in
   * the classpath.
   */
  public final static int NO_XML_PARSER_FOUND = 1001;

  /**
   * Parsed XML file does not have a handler to process the tree.
   */
  public final static int NO_HANDLER_FOR_DOCTYPE = 1002;

  /**
   * Class could not be found.
   */
  public final static int NO_CLASS_FOR_NAME = 1003;

  // Code for error detection regarding for bean semantics.

  /**
   * A home interface method has a invalid signature.
   */
  public final static int BAD_HOME_METHOD = 1101;

  /**
   * Method instantiates enterprise bean does not have a
   * matching ejbCreate method in the bean class.
   */
  public final static int MR_EJBCREATE_METHOD_NOT_FOUND = 1102;

  /**
   * Home method does not have a matching ejbPostCreate method in the
   * bean class.
   */
  public final static int MR_EJBPOSTCREATE_METHOD_NOT_FOUND = 1103;

  /**
   * Home level finder method does not have a matching ejbFind method
   * in the bean class.
   */
  public final static int MR_EJBFINDER_METHOD_NOT_FOUND = 1104;

  /**
   * Entity bean home does not have a remove method.
   */
  public final static int MR_EJBREMOVE_METHOD_NOT_FOUND = 1105;

  /**
   * Home method does not have a matching business method in the
   * bean class.
   */
  public final static int MR_BUSINESS_METHOD_NOT_FOUND = 1106;

  /**
   * Method does not declare a remote exception.
   */
  public final static int MR_REMOTE_EXCEPTION_NOT_DECLARED = 1107;

  /**
   * A transactional and client managed demarcation bean type were found.
   */
  public final static int DR_MIXED_TX_BEAN_MANAGED = 1108;

  /**
   * A session type must define create method.
   */
  public final static int DR_SESSION_BEAN_NO_CREATE = 1109;

  /**
   * Home interface can not have methods with input parameters that
   * are not serializable.
   */
  public final static int MR_ILLEGAL_METHOD_IN_HOME = 1110;

  /**
   * A primary key class was found which does not implement java.io.Serializable.
   */
  public final static int DR_PKCLASS_NOT_SERIALIZABLE = 1111;

  /**
   * Home interface create methods must return the primary key
   * type or bean interface.
   */
  public final static int MR_ILLEGAL_CREATE_RETURN_TYPE = 1112;

  /**
   * Application exception is not declared by the method signature.
   */
  public final static int MR_APP_EXCEPTION_NOT_THROWN_IN_IFACE = 1113;

  /**
   * The bean contains errors and was not compiled.
   */
  public final static int COMPILE_ERROR = 1140;

  /**
   * Too many errors while setting up a comms connection to exchange
   * error messages.
   */
  public final static int TOO_MANY_ERRORS_FOR_COMMS = 1141;

  /**
   * Finder method contains a construct that is not supported.
   */
  public final static int CMP_UNSUPPORTED_FINDER = 1142;

  /**
   * Unable to load bean class specified in deployment descriptor.
   */
  public final static int BEAN_CLASS_NOT_FOUND = 1201;

  /**
   * Can't find a CMP field in the bean class.
   */
  public final static int CMP_FIELD_NOT_IN_BEAN_CLASS = 1202;

  /**
   * A timeout must be specified.
   */
  public final static int TIMEOUT_REQUIRED = 1203;
}
