/*
 * Tree node that shows a session descriptor's state type and switches it between stateful and
 * stateless. The label and icon are derived from the descriptor on every call, so they follow it
 * as soon as it changes. The constructor builds one popup, returned on every request, holding two
 * radio items and a help entry. Choosing a radio item writes the new type into the descriptor and
 * calls nodeChanged on the tree model so the tree redraws this node.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.deployment.DeploymentHelpFrame;
import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.ejb.deployment.SessionDescriptor;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.tree.DefaultTreeModel;

public class SessionStateManagementNode 
    extends    DefaultNode {

    private final SessionDescriptor sd;
    private final DefaultTreeModel model;
    private final JPopupMenu jpm = new JPopupMenu();
    
    /** Icon for stateful session bean */
    private static final Icon statefulIcon = Helper.makeIcon(
        SessionDescriptorNode.class,
        "icons/stateful.gif");
    
    /** Icon for stateless session bean */
    private static final Icon statelessIcon = Helper.makeIcon(
        SessionDescriptorNode.class,
        "icons/stateless.gif");
    
    public Icon getOpenedIcon() {
        // Any type other than STATEFUL_SESSION is shown with the stateless icon.
        if (sd.getStateManagementType() == sd.STATEFUL_SESSION)
            return statefulIcon;
        else
            return statelessIcon;
    }
    
    
    public Icon getClosedIcon() {
        if (sd.getStateManagementType() == sd.STATEFUL_SESSION)
            return statefulIcon;
        else
            return statelessIcon;
    }
    
    public String getDisplayName() {
        if (sd.getStateManagementType() == sd.STATEFUL_SESSION)
            return "Stateful";
        else
            return "Stateless";
    }
    
    public JPopupMenu getContextPopupMenu() {
        return jpm;
    }
    
    // CTOR
    public SessionStateManagementNode(SessionDescriptor sd, DefaultTreeModel model) {
        Trace.method();
        this.sd = sd;
        this.model = model;
        
        // The group makes selecting one item deselect the other, so at most one state is checked
        // in the menu.
        ButtonGroup bg = new ButtonGroup();
        
        JRadioButtonMenuItem rbmi;
        jpm.add(rbmi = new JRadioButtonMenuItem("Stateful"));
        rbmi.setToolTipText("The session Bean is stateful. An instance of a stateful session Bean remains associated with a session EJB object for its lifetime.");
        rbmi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Trace.method();
                SessionStateManagementNode.this.sd.setStateManagementType(sd.STATEFUL_SESSION);
                // nodeChanged tells the model's listeners that this node's label and icon must be
                // redrawn after the descriptor changed.
                model.nodeChanged(SessionStateManagementNode.this);
            }
        });
        
        // The initial check mark mirrors the descriptor at construction; if the type matches
        // neither constant, neither item starts checked.
        rbmi.setSelected(sd.getStateManagementType() == sd.STATEFUL_SESSION);
        bg.add(rbmi);
        
        jpm.add(rbmi = new JRadioButtonMenuItem("Stateless"));
        rbmi.setToolTipText("The session Bean is stateless. An instance of a stateless Bean can be reused for multiple session EJB objects.");
        rbmi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Trace.method();
                SessionStateManagementNode.this.sd.setStateManagementType(sd.STATELESS_SESSION);
                model.nodeChanged(SessionStateManagementNode.this);
            }
        });
        
        rbmi.setSelected(sd.getStateManagementType() == sd.STATELESS_SESSION);
        bg.add(rbmi);
        
        jpm.add(new JSeparator());
        
        JMenuItem jmi;
        jpm.add(jmi = new JMenuItem("Help..."));
        jmi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // getClass() here is the anonymous listener's class, which sits in this package,
                // so help/state.html is looked up relative to this node's package.
                new DeploymentHelpFrame(getClass().getResource("help/state.html")).show();
            }
        });
        
    }
}
