package com.dallalin.management.event;

/**
 * Adapter class for a RemoteObject Event listener. Sub class and
 * override the events of interest.
 */
public class RemoteObjectAdapter implements RemoteObjectListener
{
  /**
   * An EJB Container instantiated a new bean instance and assigned
   * it to this RemoteObject.
   */
  public void readyBeanInstances (ReadyBeanInstancesEvent e)
  {}

  /**
   * An instance for a transactional entity bean has been allocated
   * for a transaction.
   */
  public void txBeanInstancesAdded (TxBeanInstancesEvent event)
  {}

  /**
   * An instance for a transactional entity bean has been returned
   * at the end of a transaction.
   */
  public void txBeanInstancesRemoved (TxBeanInstancesEvent event)
  {}

  /**
   * The EJB Container fetched an instance for a transaction.
   */
  public void txBeanInstancesGet (TxBeanInstancesEvent event)
  {}
}
