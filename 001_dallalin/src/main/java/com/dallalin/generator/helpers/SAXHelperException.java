/*
 * A SAX exception that can wrap another exception. Its toString shows the wrapped exception's
 * class name and text as [Wrapped: name, text], and falls back to SAXException's own form when
 * nothing is wrapped.
 */
package com.dallalin.generator.helpers;

import org.xml.sax.SAXException;

public class SAXHelperException extends SAXException {

   public SAXHelperException(Exception e) {
      super(e); 
   }   

   public SAXHelperException(String m) {
      super(m); 
   }

   public SAXHelperException(String m, Exception e) {
      super(m, e); 
   }   
    
   public String toString() {
      if (getException() == null) {
        return super.toString();
      } else {
        return "[Wrapped: "+(getException().getClass().getName())+", "+(getException().toString())+']';
      }
   }

}
