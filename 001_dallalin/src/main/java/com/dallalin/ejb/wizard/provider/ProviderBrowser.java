/*
 * Shows database connections as a tree driven by a ProviderBrowserModel, with a File menu whose
 * Connect item gathers connection details and passes them to the model. Connection and schema
 * nodes fill in their children lazily, just before the tree expands them. Popup clicks go through
 * showPopup, which selects the node under the mouse and shows that node's own context menu.
 */
package com.dallalin.ejb.wizard.provider;

import com.dallalin.ejb.wizard.deployment.tree.TreeCellRenderer;
import com.dallalin.ejb.wizard.provider.node.DatabaseUrlNode;
import com.dallalin.ejb.wizard.provider.node.DatabaseSchemaNode;
import com.dallalin.ejb.wizard.util.Node;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreePath;

/**
 * The database browser's panel: the connections of a ProviderBrowserModel in a tree, each node's
 * menu on the popup trigger, and a File menu that connects to a database.
 */
public class ProviderBrowser extends JPanel {
  private final ProviderBrowserModel model=new ProviderBrowserModel();
  private final JTree tree=new JTree(model);
  public ProviderBrowser() {
    Trace.method();
    setLayout(new BorderLayout());
    // With the root hidden and root handles shown, each connection appears as a top-level row that
    // can still be expanded.
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new TreeCellRenderer());
    // a connection reads its schemas, a schema its tables and columns, when first opened
    tree.addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillExpand(TreeExpansionEvent e) {
        Object node=e.getPath().getLastPathComponent();
        // DatabaseUrlNode.expand returns at once when the node already has children, so reopening
        // a connection does not query the database again.
        if(node instanceof DatabaseUrlNode) ((DatabaseUrlNode)node).expand();
        if(node instanceof DatabaseSchemaNode) ((DatabaseSchemaNode)node).expand();
      }
      public void treeWillCollapse(TreeExpansionEvent e) {
      }
    });
    tree.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Both press and release are passed on because the popup trigger comes on press on some
        // platforms and on release on others; showPopup ignores whichever is not the trigger.
        showPopup(e);
      }
      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }
    });
    add(new JScrollPane(tree),BorderLayout.CENTER);

    JMenuBar bar=new JMenuBar();
    JMenu file=new JMenu("File");
    bar.add(file);
    add(bar,BorderLayout.NORTH);
    JMenuItem jmi;
    file.add(jmi=new JMenuItem("Connect..."));
    jmi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        connect();
      }
    });
  }
  /**
   * Asks for the database URL, user and password and adds the connection at the top of the tree.
   */
  void connect() {
    JTextField url=new JTextField(30);
    JTextField user=new JTextField(30);
    JPasswordField password=new JPasswordField(30);
    JPanel names=new JPanel(new GridLayout(0,1));
    names.add(new JLabel("URL: ",JLabel.RIGHT));
    names.add(new JLabel("User: ",JLabel.RIGHT));
    names.add(new JLabel("Password: ",JLabel.RIGHT));
    JPanel texts=new JPanel(new GridLayout(0,1));
    texts.add(url);
    texts.add(user);
    texts.add(password);
    JPanel panel=new JPanel(new BorderLayout());
    panel.add(names,BorderLayout.WEST);
    panel.add(texts,BorderLayout.CENTER);
    // Cancel, or closing the dialog, returns without connecting.
    if(JOptionPane.showConfirmDialog(this,panel,"Connect",JOptionPane.OK_CANCEL_OPTION)!=JOptionPane.OK_OPTION) return;
    try {
      // getPassword returns a char array, which is turned into a String for the model.
      model.addUrl(url.getText(),user.getText(),new String(password.getPassword()),null,null,tree);
    }
    catch(Exception e) {
      // A failure from addUrl is shown in an error dialog instead of leaving the menu action.
      Helper.showErrorDialog("Connect",e);
    }
  }
  /**
   * On the popup trigger, selects the node under the mouse and shows its menu there.
   */
  void showPopup(MouseEvent e) {
    if(!e.isPopupTrigger()) return;
    TreePath path=tree.getPathForLocation(e.getX(),e.getY());
    // A click on empty space gives no path, and only Node objects have a menu.
    if(path==null || !(path.getLastPathComponent() instanceof Node)) return;
    // Selecting the row first makes the clicked node the tree's selection while its menu is open.
    tree.setSelectionPath(path);
    JPopupMenu menu=((Node)path.getLastPathComponent()).getContextPopupMenu();
    // A null or empty menu is not shown, so a node without actions shows nothing.
    if(menu!=null && menu.getComponentCount()>0) menu.show(tree,e.getX(),e.getY());
  }
}
