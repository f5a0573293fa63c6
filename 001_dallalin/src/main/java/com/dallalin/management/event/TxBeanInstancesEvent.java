package com.dallalin.management.event;

import com.dallalin.management.RemoteObject;

import java.util.EventObject;

/**
 * Fired when a RemoteObject gets / adds or removes a instance for a transaction.
 */
public class TxBeanInstancesEvent extends EventObject
{
  /**
   * Kept by reference with no type check; listeners must cast it to whatever type the sender used.
   */
  private Object key;

  /**
   * Construct a TxBeanInstancesEvent.
   *
   * @param source the RemoteObject with the ready instance.
   * @param key the Transaction identifier for the instance.
   */
  public TxBeanInstancesEvent (RemoteObject source, Object key)
  {
    super (source);
    this.key = key;
  }

  /**
   * Return the transaction identifier for the instance.
   */
  public Object getKey ()
  {
    return key;
  }
}
