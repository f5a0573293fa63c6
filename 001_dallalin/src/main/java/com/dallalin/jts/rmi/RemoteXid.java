package com.dallalin.jts.rmi;

import com.dallalin.util.Trace;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;

/**
 * serializable transaction id made of the creating host's address and a UID.
 */
public class RemoteXid implements Serializable {
  /**
   * Stays null when the local host cannot be resolved.
   */
  InetAddress  inetaddr;
  UID   uid;

  /**
   * Construct a new instance of this class.
   */
  public RemoteXid() {
    Trace.method();
    try {
      inetaddr = InetAddress.getLocalHost();
    }
    catch(UnknownHostException e) {
      Trace.trace(e.toString());
      // toString then shows the address as null, so ids from such hosts differ only by uid.
      inetaddr = null;
    }
    // The UID keeps ids distinct even when two xids come from the same host.
    uid=new UID();
    Trace.trace(this.toString());
  }

  public String toString() {
    return new StringBuffer("{inetaddr=").append(inetaddr).append(",uid=").append(uid).append("}").toString();
  }

  /**
   * Based on the uid alone, since the address is the same for every xid made on one host.
   */
  public int hashCode() {
    Trace.method();
    return uid.hashCode();
  }

  /**
   * Equal when the address and the uid are, as in toString, so a deserialized copy equals its original.
   */
  public boolean equals(Object other) {
    return other instanceof RemoteXid && toString().equals(other.toString());
  }

}
