package com.dallalin.ejb.wizard.deployment.tree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Plain <code>CellEditorDelegate</code>: it keeps the value and the editing component, and an
 * action or item event from that component ends the edit for its listeners.
 */
public class DefaultCellEditorDelegate implements CellEditorDelegate {

  protected Object value;

  private Component editorDelegate;

  private final Vector listeners = new Vector();

  public void setValue (Object value) {
    this.value = value;
  }

  /**
   * Returns what the editor holds, as getCellEditorValue gives it.
   */
  public Object getValue () {
    return getCellEditorValue();
  }

  public Object getCellEditorValue () {
    return value;
  }

  public void setEditorDelegate (Component component) {
    editorDelegate = component;
  }

  public Component getEditorDelegate () {
    return editorDelegate;
  }

  /**
   * A mouse event starts an edit only after getClickCountToStart clicks; any other event does.
   */
  public boolean isCellEditable (EventObject event) {
    if (event instanceof MouseEvent)
      return ((MouseEvent) event).getClickCount() >= getClickCountToStart();
    return true;
  }

  public boolean startCellEditing (EventObject event) {
    return true;
  }

  public boolean stopCellEditing () {
    return true;
  }

  public void cancelCellEditing () {
  }

  public void addCellListener (CellEditorListener listener) {
    listeners.addElement(listener);
  }

  public int getClickCountToStart () {
    return 2;
  }

  public void actionPerformed (ActionEvent event) {
    fireEditingStopped();
  }

  public void itemStateChanged (ItemEvent event) {
    fireEditingStopped();
  }

  protected void fireEditingStopped () {
    ChangeEvent event = new ChangeEvent(this);
    for (int i = listeners.size() - 1; i >= 0; i--)
      ((CellEditorListener) listeners.elementAt(i)).editingStopped(event);
  }
}
