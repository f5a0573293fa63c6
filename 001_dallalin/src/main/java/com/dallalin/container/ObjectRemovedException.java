/*
 * RemoteException whose text is kept in the public msg field.
 */
package com.dallalin.container;

import java.rmi.RemoteException;

public class ObjectRemovedException extends RemoteException {

   public String msg;

   public ObjectRemovedException(String msg) {
      this.msg = msg;
   }
}
