/*
 * Tree model for the provider browser, where an empty root holds one DatabaseUrlNode per added
 * URL. Because it asks allowsChildren, a node counts as a leaf only when it disallows children.
 */
package com.dallalin.ejb.wizard.provider;

import com.dallalin.ejb.wizard.provider.node.DatabaseUrlNode;
import com.dallalin.util.Trace;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class ProviderBrowserModel extends DefaultTreeModel {
  public ProviderBrowserModel() {
    super(new DefaultMutableTreeNode());
    Trace.method();
    this.setAsksAllowsChildren(true);
  }
  public DefaultMutableTreeNode addUrl(String name,String user,String password,String schema,String directory,JTree tree) throws Exception {
      // The password is kept out of the trace.
      Trace.method(name+','+user+','+schema+','+directory);
      DefaultMutableTreeNode node;
      // The node connects to the database with the URL, user and password.
      node=new DatabaseUrlNode(name,user,password,this);
      // Index 0 puts the newest URL first, and insertNodeInto notifies listeners so an attached
      // tree redraws.
      insertNodeInto(node,(MutableTreeNode)getRoot(),0);
      return node;
  }
}
