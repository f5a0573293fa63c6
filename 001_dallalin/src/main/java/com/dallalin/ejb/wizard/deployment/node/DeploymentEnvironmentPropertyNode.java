/*
 * Represents one environment property as a leaf tree node holding a key and a value, with a
 * context menu to edit it, delete it or open help. Edits and deletions write through to the
 * descriptor's environment Properties and notify the DefaultTreeModel, keeping tree and descriptor
 * aligned. The parent environment node creates these nodes and reads their keys with getProperty
 * when pasting.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.deployment.DeploymentHelpFrame;
import com.dallalin.ejb.wizard.util.DefaultNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.ejb.deployment.DeploymentDescriptor;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.tree.DefaultTreeModel;

public class DeploymentEnvironmentPropertyNode extends DefaultNode {

    private final DefaultTreeModel theModel;
    private final DeploymentDescriptor theDD;
    /**
     * Key and value are mutable so the edit dialog can change them through the setters.
     */
    private String theProperty;
    private String theValue;

    private final JPopupMenu jpm = new JPopupMenu();

    /**
     * No icon is returned for either state.
     */
    public Icon getOpenedIcon() {
        return null;
    }

    public Icon getClosedIcon() {
        return null;
    }

    /**
     * Shows the pair as key=value; key "timeout" with value "30" displays as timeout=30, and a
     * null part prints as null.
     */
    public String getDisplayName() {
        return theProperty + '=' + theValue;
    }

    public JPopupMenu getContextPopupMenu() {
        return jpm;
    }

    public void setProperty(String property) {
        theProperty = property;
    }

    public void setValue(String value) {
        theValue = value;
    }

    public String getProperty() {
        return theProperty;
    }

    public String getValue() {
        return theValue;
    }

    public DeploymentEnvironmentPropertyNode(String property, String value, DeploymentDescriptor dd, final DefaultTreeModel model) {
        this.theProperty = property;
        this.theValue = value;
        this.theDD = dd;
        this.theModel = model;

        JMenuItem edit;
        jpm.add(edit = new JMenuItem("Edit..."));
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // The dialog updates this node through its setters. The pair is then written back
                // under the current key, and nodeChanged makes the tree re-read the display name.
                EnvironmentProperty.editPropertyDialog(DeploymentEnvironmentPropertyNode.this);
                theDD.getEnvironmentProperties().put(getProperty(), getValue());
                theModel.nodeChanged(DeploymentEnvironmentPropertyNode.this);
            }
        });

        jpm.add(new JSeparator());

        JMenuItem jmpCut, jmpCopy, jmpPaste;
        jpm.add(jmpCut = new JMenuItem("Cut"));
        // The clipboard items are shown but disabled here; clipboard transfer is handled by the
        // parent node for the whole set.
        jmpCut.setEnabled(false);
        jpm.add(jmpCopy = new JMenuItem("Copy"));
        jmpCopy.setEnabled(false);
        jpm.add(jmpPaste = new JMenuItem("Paste"));
        jmpPaste.setEnabled(false);

        jpm.add(new JSeparator());

        JMenuItem delete;
        jpm.add(delete = new JMenuItem("Delete"));
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // The descriptor entry is removed by its current key before the node leaves the
                // tree.
                theDD.getEnvironmentProperties().remove(theProperty);
                theModel.removeNodeFromParent(DeploymentEnvironmentPropertyNode.this);
            }
        });

        jpm.add(new JSeparator());

        JMenuItem help;
        jpm.add(help = new JMenuItem("Help..."));
        // The help page resolves relative to the anonymous listener class, which lives in this
        // package.
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                (new DeploymentHelpFrame(getClass().getResource("help/property.html"))).show();
            }
        });
    }
}
