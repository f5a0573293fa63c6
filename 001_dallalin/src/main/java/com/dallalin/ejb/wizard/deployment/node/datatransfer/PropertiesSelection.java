/*
 * Wraps a copy of a Properties object so it can be placed on an AWT clipboard as a Transferable
 * offering one flavor whose representation class is Properties. The constructor copies each
 * key/value pair into a private Properties, so keys later added to or removed from the caller's
 * object do not change the clipboard contents. getTransferData returns that copy for the supported
 * flavor and rejects any other flavor, while losing clipboard ownership only traces the call.
 */
package com.dallalin.ejb.wizard.deployment.node.datatransfer;

import com.dallalin.util.Trace;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class is for transferable properties via clipboard
 */

public class PropertiesSelection implements Transferable, ClipboardOwner {

  /**
   * The representation class is java.util.Properties and the readable name is "Properties".
   */
  public static final DataFlavor PROPS_FLAVOR = new DataFlavor (Properties.class, "Properties");
  /**
   * This array is returned directly by getTransferDataFlavors, so a caller that writes into it
   * changes the flavors this object reports.
   */
  private DataFlavor[] flavors = {PROPS_FLAVOR};
  private Properties properties = null;

  /**
   * The constructor
   * @param properties the properties
   */
  
  public PropertiesSelection (Properties properties) {
    Trace.method();
    this.properties = new Properties();
    
    Enumeration keys = properties.keys();
    while (keys.hasMoreElements()) {
      // Every key must be a String, or the cast throws; a key whose value is not a String makes
      // getProperty return null, and Hashtable.put then throws NullPointerException.
      String key = (String) keys.nextElement();
      Trace.trace("key="+key+", value="+properties.getProperty(key));
      this.properties.put(key, properties.getProperty(key));
    }
  }

  // implementation of java.awt.datatransfer.Transferable.getTransferDataFlavors()
  public synchronized DataFlavor[] getTransferDataFlavors () {
    Trace.method();
    return flavors;
  }

  // implementation of java.awt.datatransfer.Transferable.isDataFlavorSupported(DataFlavor)
  public boolean isDataFlavorSupported (DataFlavor flavor) {
    Trace.method();
    return flavor.equals(PROPS_FLAVOR);
  }

  // implementation of java.awt.datatransfer.Transferable.getTransferData(DataFlavor)
  public synchronized Object getTransferData (DataFlavor flavor) throws UnsupportedFlavorException {
    Trace.method();
    // This returns the internal copy itself, so every receiver of the transfer shares one object.
    if (flavor.equals(PROPS_FLAVOR)) return properties;
    else throw new UnsupportedFlavorException(flavor);
  }

  // implementation of java.awt.datatransfer.ClipboardOwner.lostOwnership(Clipboard, Transferable)
  public void lostOwnership (Clipboard clip, Transferable contents) {
    Trace.method();
  }
}
