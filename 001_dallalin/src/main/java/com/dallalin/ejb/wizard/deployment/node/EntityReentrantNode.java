/*
 * Shows the reentrant flag of an entity descriptor as a tree node and lets the user toggle it. A
 * radio menu item holds the flag: its selected state is loaded from the descriptor, written back
 * on each click and read by the icon getters. The tree icon therefore follows the current setting
 * once the model reports the node changed.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.deployment.DeploymentHelpFrame;
import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.ejb.deployment.EntityDescriptor;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.tree.DefaultTreeModel;

public class EntityReentrantNode extends DefaultNode {

    private final EntityDescriptor ed;
    private final DefaultTreeModel model;
    /**
     * Icons resolve relative to IdentityNode's class. Opened and closed forms load the same image
     * file, so only the flag changes the picture.
     */
    private final static Icon
            reentrantOpenedIcon = Helper.makeIcon(IdentityNode.class, "icons/reentrant.gif"),
            reentrantClosedIcon = Helper.makeIcon(IdentityNode.class, "icons/reentrant.gif"),
            notReentrantOpenedIcon = Helper.makeIcon(IdentityNode.class, "icons/not_reentrant.gif"),
            notReentrantClosedIcon = Helper.makeIcon(IdentityNode.class, "icons/not_reentrant.gif");

    private final JPopupMenu jpm = new JPopupMenu();
    /**
     * The selection state of this item is the node's copy of the flag and is what both icon
     * getters test.
     */
    private final JRadioButtonMenuItem reentrant = new JRadioButtonMenuItem("Reentrant");

    public javax.swing.Icon getOpenedIcon() {
        if (reentrant.isSelected())
            return reentrantOpenedIcon;
        else
            return notReentrantOpenedIcon;
    }

    public javax.swing.Icon getClosedIcon() {
        if (reentrant.isSelected())
            return reentrantClosedIcon;
        else
            return notReentrantClosedIcon;
    }

    public String getDisplayName() {
        return "Reentrant";
    }

    public JPopupMenu getContextPopupMenu() {
        return jpm;
    }

    public EntityReentrantNode(EntityDescriptor descriptor, DefaultTreeModel treeModel) {
        this.ed = descriptor;
        this.model = treeModel;

        // The listener is attached before setSelected below, but setSelected fires no ActionEvent,
        // so loading the initial value writes nothing back to the descriptor.
        reentrant.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Trace.method();
                ed.setReentrant(reentrant.isSelected());
                // nodeChanged makes the tree repaint this node, which asks for the icon again and
                // picks up the new state.
                model.nodeChanged(EntityReentrantNode.this);
            }
        });
        reentrant.setSelected(ed.getReentrant());
        jpm.add(reentrant);

        jpm.add(new JSeparator());

        JMenuItem help;
        jpm.add(help = new JMenuItem("Help..."));
        // The help page resolves relative to the anonymous listener class, which lives in this
        // package.
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                (new DeploymentHelpFrame(getClass().getResource("help/reentrant.html"))).show();
            }
        });
    }
}
