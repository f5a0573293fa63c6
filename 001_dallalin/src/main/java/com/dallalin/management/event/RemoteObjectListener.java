package com.dallalin.management.event;

import java.util.EventListener;

/**
 * Client interface for RemoteObject Events.
 */
public interface RemoteObjectListener extends EventListener
{
  /**
   * An EJB Container instantiated a new bean instance and assigned
   * it to this RemoteObject.
   */
  public void readyBeanInstances (ReadyBeanInstancesEvent e);

  /**
   * An instance for a transactional entity bean has been allocated
   * for a transaction.
   */
  public void txBeanInstancesAdded (TxBeanInstancesEvent event);

  /**
   * An instance for a transactional entity bean has been returned
   * at the end of a transaction.
   */
  public void txBeanInstancesRemoved (TxBeanInstancesEvent event);

  /**
   * The EJB Container fetched an instance for a transaction.
   */
  public void txBeanInstancesGet (TxBeanInstancesEvent event);
}
