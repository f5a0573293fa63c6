package com.dallalin.util;

import java.io.Writer;

/**
 *
 * Objects which implement the XMLEmitter may be called back so
 * that they can add their own data to an XML document.
 *
 */
public interface XMLEmitter {
  /** This method is a callback which gives the object
    * an opportunity to add its data to the XML document.
    * @param w the writer that receives the XML document
    */
  public void writeXML(Writer w);
}
