/*
 * Enumerates a Vector by index and is serializable with its position. Size is read on every call,
 * so elements appended during enumeration are also returned.
 */
package com.dallalin.container;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class SerializableEnumerator implements Enumeration, Serializable {

   private Vector v;

   public SerializableEnumerator(Vector v) {
      this.v = v;
   }

   private int count = 0;

   // Enumeration Methods ------------------------------------------------//

   public boolean hasMoreElements() {
      if (count >= v.size()) {
         return false;
      }
      else {
         return true;
      }
   }

   public Object nextElement() {
      if (count < v.size()) {
         // The index advances only when an element is returned; past the end,
         // NoSuchElementException is thrown.
         return v.elementAt(count++);
      }
      throw new NoSuchElementException("CollectionEnumerator");
   }
}
