/*
 * Presents a deployment descriptor's environment properties as a tree node with one child node per
 * key. Its context menu adds a property, and cuts, copies or pastes the whole set through the
 * application clipboard. Each action edits both the descriptor's Properties and the
 * DefaultTreeModel, so the tree stays in step with the descriptor. Cut and copy wrap the
 * descriptor's current Properties in a PropertiesSelection. Paste reads that flavor back, drops
 * children whose keys collide, then inserts one new child per pasted entry.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.DeploymentMain;
import com.dallalin.ejb.wizard.deployment.DeploymentHelpFrame;
import com.dallalin.ejb.wizard.deployment.node.datatransfer.PropertiesSelection;
import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Stack;

import javax.ejb.deployment.DeploymentDescriptor;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class DeploymentEnvironmentPropertiesNode extends DefaultNode implements ClipboardOwner {

    /**
     * Every child insert and removal goes through this model, so its listeners and the tree view
     * see each change.
     */
    private final DefaultTreeModel model;
    /**
     * The menu actions read this descriptor's environment Properties, replace them and write into
     * them.
     */
    private final DeploymentDescriptor dd;

    /**
     * Built once in the constructor; the same menu instance is returned on every request.
     */
    private final JPopupMenu jpm = new JPopupMenu();

    /**
     * Opened and closed states share the single static icon.
     */
    public javax.swing.Icon getOpenedIcon() {
        return icon;
    }

    public javax.swing.Icon getClosedIcon() {
        return icon;
    }

    public String getDisplayName() {
        return "Environment";
    }

    public JPopupMenu getContextPopupMenu() {
        return jpm;
    }

    /**
     * The listeners capture dd, model and the clipboard, so the node acts on the descriptor and
     * model given here for its whole life.
     */
    public DeploymentEnvironmentPropertiesNode(DeploymentDescriptor dd, final DefaultTreeModel model) {
        this.dd = dd;
        this.model = model;

        JMenuItem addProperty;
        jpm.add(addProperty = new JMenuItem("Add Property..."));
        addProperty.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Adding a property is delegated to EnvironmentProperty, which receives this node
                // as the parent for the new child.
                EnvironmentProperty.addPropertyDialog(model, dd, DeploymentEnvironmentPropertiesNode.this);
            }
        });

        jpm.add(new JSeparator());

        // Fetched once and shared by the three clipboard listeners below, which reach it as an
        // effectively final local.
        Clipboard clips = DeploymentMain.getClipboard();
        Trace.trace("clips is " + clips.getName());

        JMenuItem jmpCut = new JMenuItem("Cut");
        JMenuItem jmpCopy = new JMenuItem("Copy");
        JMenuItem jmpPaste = new JMenuItem("Paste");

        jpm.add(jmpCut);
        jmpCut.setEnabled(true);
        jmpCut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Trace.method();
                Trace.trace("clips is " + clips.getName());
                // The current Properties go onto the clipboard before the descriptor's set is
                // replaced, so cut acts as a copy followed by clearing.
                PropertiesSelection contents = new PropertiesSelection(dd.getEnvironmentProperties());
                clips.setContents(contents, DeploymentEnvironmentPropertiesNode.this);
                Stack deleting = new Stack();
                // The descriptor gets a new empty Properties; this code does not clear the object
                // already handed to the clipboard.
                dd.setEnvironmentProperties(new Properties());
                // Children are collected first and removed afterwards, because removing inside
                // this index loop would shift later children down. With children a, b, c, removing
                // at i=0 and i=1 would take a and c and leave b behind.
                for (int i = 0; i < model.getChildCount(DeploymentEnvironmentPropertiesNode.this); i++)
                    deleting.push(model.getChild(DeploymentEnvironmentPropertiesNode.this, i));
                while (!deleting.empty())
                    model.removeNodeFromParent((MutableTreeNode) deleting.pop());
            }
        });
        jpm.add(jmpCopy);
        jmpCopy.setEnabled(true);
        jmpCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Trace.method();
                Trace.trace("clips is " + clips.getName());
                PropertiesSelection contents = new PropertiesSelection(dd.getEnvironmentProperties());
                clips.setContents(contents, DeploymentEnvironmentPropertiesNode.this);
            }
        });
        jpm.add(jmpPaste);
        jmpPaste.setEnabled(true);
        jmpPaste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {

                Trace.method();
                Trace.trace("clips is " + clips.getName());
                // The clipboard may return null when it is empty; that case and any other flavor
                // leave the node unchanged.
                Transferable content = clips.getContents(DeploymentEnvironmentPropertiesNode.this);
                Trace.trace("content=" + content);
                if (content != null) {
                    if (content.isDataFlavorSupported(PropertiesSelection.PROPS_FLAVOR)) {
                        try {
                            Trace.trace("isDataFlavorSupported(PROPS)=true");
                            Properties properties = (Properties) content.getTransferData(PropertiesSelection.PROPS_FLAVOR);
                            Trace.trace("properties=" + properties);

                            //first, remove anything that's already in our list
                            Trace.trace("child count is: " + model.getChildCount(DeploymentEnvironmentPropertiesNode.this));
                            // Every child is cast to DeploymentEnvironmentPropertyNode, so this
                            // path requires that no other kind of child sits under this node.
                            Stack deleting = new Stack();
                            for (int i = 0; i < model.getChildCount(DeploymentEnvironmentPropertiesNode.this); i++) {
                                DeploymentEnvironmentPropertyNode child = (DeploymentEnvironmentPropertyNode) model.getChild(DeploymentEnvironmentPropertiesNode.this, i);
                                Trace.trace("checking: " + child.getProperty());
                                // A child whose key also appears in the pasted set is dropped from
                                // both the tree and the descriptor, so one key never gets two
                                // nodes. Children with other keys survive, and the two sets merge.
                                if (properties.containsKey(child.getProperty())) {
                                    Trace.trace("found: " + child.getProperty() + ", in getEnvironmentProperties()");
                                    deleting.push(child);
                                    dd.getEnvironmentProperties().remove(child.getProperty());
                                } else {
                                    Trace.trace(child.getProperty() + " not found in getEnvironmentProperties()");
                                }
                            }
                            while (!deleting.empty())
                                model.removeNodeFromParent((MutableTreeNode) deleting.pop());

                            // Each pasted key and value must be a String, or the casts throw
                            // ClassCastException. Each new node goes in at index 0, so the tree
                            // lists pasted entries in reverse enumeration order.
                            Enumeration keys = properties.keys();
                            while (keys.hasMoreElements()) {
                                String key = (String) keys.nextElement();
                                String value = (String) properties.get(key);
                                DeploymentEnvironmentPropertyNode newNode = new DeploymentEnvironmentPropertyNode(key, value, dd, model);
                                model.insertNodeInto(newNode, DeploymentEnvironmentPropertiesNode.this, 0);
                                dd.getEnvironmentProperties().put(key, value);
                            }
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                        catch (UnsupportedFlavorException ufe) {
                            ufe.printStackTrace();
                        }
                    } else {
                        Trace.trace("isDataFlavorSupported(PROPS)=false");
                    }
                }
            }
        });

        jpm.add(new JSeparator());

        JMenuItem help;
        jpm.add(help = new JMenuItem("Help..."));
        help.addActionListener(new ActionListener() {
            // getClass() here is the anonymous listener class in this package, so the help page
            // resolves relative to this package.
            public void actionPerformed(ActionEvent actionEvent) {
                (new DeploymentHelpFrame(getClass().getResource("help/environment.html"))).show();
            }
        });
    }

    /**
     * Nothing is released when another owner takes the clipboard; the call is only traced.
     */
    public void lostOwnership(Clipboard clipboard, Transferable transferable) {
        Trace.method();
    }

    /**
     * Loaded once at class initialization and shared by all instances.
     */
    private final static Icon icon = Helper.makeIcon(DeploymentEnvironmentPropertiesNode.class, "icons/env2.gif");
}
