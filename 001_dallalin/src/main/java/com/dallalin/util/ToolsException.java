/*
 * Builds exception messages from an error number: setMessages looks the number up as a key in a
 * default and a default-locale ToolsMessages bundle and fills in the arguments with expandArgs.
 * When the number is registered in specRefs, it also appends a specification reference. msg serves
 * getMessage, while localMsg serves getLocalizedMessage and toString. The error code is "TOOLS:"
 * followed by the number.
 */
package com.dallalin.util;

import com.dallalin.msg.Errors;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Exception whose messages are internationalized using the
 * com.dallalin.msg.ToolsMessages resource bundle and supplied arguments.
 * Each message is looked up by its error number; arguments replace
 * the placeholders %1, %2, ... in the message text.
 */

public class ToolsException
  extends Exception
{
  protected int errno;
  protected String msg;
  protected String localMsg;
  private SpecRef specRef;
  /**
   * Shared by all instances and filled once in the static block below; the keys are error numbers.
   */
  static Hashtable<Integer, SpecRef> specRefs = new Hashtable<Integer, SpecRef>();
  // Spec for messages that don't specify a spec
  static Spec ejbSpec = Spec.EJB10;
  // Specref for messages
  static {
    specRefs.put(new Integer(Errors.DR_MIXED_TX_BEAN_MANAGED), new SpecRef(ejbSpec, 11, 7, 1));
    specRefs.put(new Integer(Errors.DR_SESSION_BEAN_NO_CREATE), new SpecRef(ejbSpec, 6, 5, 5, 3));
    specRefs.put(new Integer(Errors.MR_ILLEGAL_CREATE_RETURN_TYPE), new SpecRef(ejbSpec, 6, 10, 6, 6));
  }
  private static ResourceBundle messages;
  private static ResourceBundle localMessages;
  static {
    messages = ResourceBundle.getBundle("com.dallalin.msg.ToolsMessages");
    localMessages = ResourceBundle.getBundle("com.dallalin.msg.ToolsMessages",
      Locale.getDefault());
  }
  // temporary no-arg constructor
  public ToolsException() {
    System.out.println("ToolsException: Warning! SHOULD NOT USE THIS TEMPORARY CONSTRUCTOR!");
  }
  public ToolsException(int errno) {
    // The cast selects the one-argument constructor, so args is a one-element array holding null,
    // and a "%1" in the text becomes "null".
    this(errno, (Object)null);
  }
  public ToolsException(int errno, Object arg1) {
    this.errno = errno;
    Object[] args = new Object[1];
    args[0] = arg1;
    setMessages(errno, args);
  }
  public ToolsException(int errno, Object arg1, Object arg2) {
    this.errno = errno;
    Object[] args = new Object[2];
    args[0] = arg1;
    args[1] = arg2;
    setMessages(errno, args);
  }
  public ToolsException(int errno, Object[] args) {
    this.errno = errno;
    setMessages(errno, args);
  }
  public String getLocalizedMessage() {
    if (localMsg == null) {
      return msg;
    }
    else {
      return localMsg;
    }
  }
  public String getMessage() {
    return msg;
  }
  public int getErrNo() {
    return errno;
  }
  public String getErrCode() {
    return "TOOLS:" + getErrNo();
  }
  public SpecRef getSpecRef() {
    return specRef;
  }
  public String toString() {
    return localMsg + " [" + getErrCode() + "]";
  }
  protected String expandArgs(String msg, Object[] args) {
    if (args == null) {
      return msg;
    }
    String result = msg;
    // Placeholders are handled from highest to lowest, so "%10" is replaced before "%1" could
    // match its prefix. Only the first occurrence of each is replaced. The first missing
    // placeholder stops the loop, leaving lower ones untouched: "a %1" with two args stays "a %1".
    for (int i = args.length; i > 0; i--) {
      String h = "%" + i;
      int index = result.indexOf(h);
      if (index == -1) {
        return result;
      }
      result = result.substring(0, index) + args[i-1] +
        result.substring(index + h.length());
    }
    return result;
  }
  protected ResourceBundle getMessageBundle() {
    return messages;
  }
  protected ResourceBundle getLocalMessageBundle() {
    return localMessages;
  }
  protected void setMessages(int errno, Object[] args) {
  // Set message using default bundle
    specRef = specRefs.get(new Integer(errno));
    try {
      msg = expandArgs(this.getMessageBundle().getString(
        String.valueOf(errno)), args);
      if (specRef != null) {
        // Concatenation calls SpecRef.toString, which parses the specification the first time and
        // yields "" if that fails.
        msg += "\n" + messages.getString("specref") + " " + specRef;
      }
    }
    catch (MissingResourceException e) {
      msg = "(Text of error message not found)";
    }
  // Set message using default locale
    try {
      localMsg = expandArgs(
         this.getLocalMessageBundle().getString(String.valueOf(errno)),
        args);
      if (specRef != null) {
        localMsg += "\n" + localMessages.getString("specref") + " " + specRef;
      }
    }
    catch (MissingResourceException e) {
      // If the locale bundle lacks the key, the default-bundle text is used. That makes localMsg
      // null only after the no-arg constructor.
      localMsg = msg;
    }
  }
}
