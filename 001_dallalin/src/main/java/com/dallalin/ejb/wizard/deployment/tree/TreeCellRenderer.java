/*
 * Renders deployment tree cells by letting DefaultTreeCellRenderer prepare the label and then
 * replacing its icon, text, colour and tooltip with values taken from a Node. It handles two
 * cases: a DefaultMutableTreeNode wrapping a Node, or a value that is itself a Node.
 */
package com.dallalin.ejb.wizard.deployment.tree;

import com.dallalin.ejb.wizard.util.Node;

import java.awt.Color;
import java.awt.Component;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class is implementation of cell's custom renderer for the deployment tree.
 */

public class TreeCellRenderer extends DefaultTreeCellRenderer {
  /**
   * Loaded once, for the default locale, when the class is initialised; tooltips are looked up
   * here by simple class name.
   */
  private static ResourceBundle tips = ResourceBundle.getBundle("com.dallalin.ejb.wizard.deployment.tips", Locale.getDefault());

  public TreeCellRenderer () {
    super();
  }
  
  public Component getTreeCellRendererComponent (JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    
    // Value is cast without a check, so it must be a DefaultMutableTreeNode.
    if (((DefaultMutableTreeNode)value).getUserObject() instanceof Node) {
      Node node = (Node) ((DefaultMutableTreeNode)value).getUserObject();      
      setIcon(expanded ? node.getOpenedIcon() : node.getClosedIcon());
      // Display name followed by the tree node's toString, e.g. "Beans [root]".
      setText(node.getDisplayName() + " [" + value + "]");
    }
    else if (value instanceof Node) {
      Node node = (Node) value;
      setIcon(expanded ? node.getOpenedIcon() : node.getClosedIcon());
      setText(node.getDisplayName());
      if (node.isModified())
        setForeground(Color.blue);
      else
        setForeground(Color.black);
      try {
        String className = node.getClass().getName();
        // For a class named a.b.EntityNode the key is "EntityNode"; without a package, lastIndexOf
        // gives -1 and the whole name is used.
        setToolTipText( tips.getString(className.substring(className.lastIndexOf('.')+1)) );
      }
      catch (MissingResourceException e) { // tip for this node not defined
        setToolTipText( null );
      } 
    } 

    // One component instance is reconfigured and returned for every cell.
    return this;
  }
}
