package com.dallalin.ejb.wizard.deployment.tree;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.event.CellEditorListener;

/**
 *This class acts as a delegate for <code>TreeCellEditor</code>.
 */

public interface CellEditorDelegate extends ActionListener, ItemListener, Serializable {
  
  /**
   * Sets the value of this cell.
   * @param value the new value of this cell
   */
  public void setValue (Object value);

  /**
   * Returns the value of this cell.
   * @return the value of this cell
   */
  public Object getValue ();

  /**
   * Sets edit delegate component of <code>CellEditorDelegate</code>.
   * @param component the new component to edit cell
   */ 
  public void setEditorDelegate (Component component);

  /**
   * Returns edit delegate component of <code>CellEditorDelegate</code>.
   * @return the component that edits this cell
   */
  public Component getEditorDelegate ();
  
  /**
   * Returns true from this delegate component of <code>CellEditorDelegate</code> to indicate
   * that the item specified by <code>event</code> is editable.
   * @param event the event for the item
   * @return true to indicate that the item for given event is editable
   */
  public boolean isCellEditable (EventObject event);

  /**
   * Returns true to indicate that editing has begun.
   * @param event the event for the item
   * @return true to indicate that editing has begun
   */
  public boolean startCellEditing (EventObject event);

  /**
   * Returns true to indicate that editing has stopped.
   * @return true to indicate that editing has stopped.
   */
  public boolean stopCellEditing ();

  /**
   * This abandons the current edit. Unlike stopCellEditing it returns nothing, so an
   * implementation cannot refuse it.
   */
  public void cancelCellEditing ();
  public void addCellListener (CellEditorListener listener);
  /**
   * This gives the click count an implementation reports for starting an edit.
   */
  public int getClickCountToStart ();
}
