/*
 * Keeps one transaction isolation choice for a bean or one of its methods and shows it as a tree
 * node with a popup of five radio items. The constructor reads the current level from the matching
 * ControlDescriptor to pick the starting label, which also becomes original. Choosing an item sets
 * selected, writes the level into the descriptor, redraws the node and recomputes the modified
 * flag against original.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.ejb.deployment.ControlDescriptor;
import javax.ejb.deployment.DeploymentDescriptor;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree node for choosing a transaction isolation level, for the bean or for one method. A popup of
 * radio items picks one, and the choice is written into the matching ControlDescriptor.
 */
public class TransactionIsolationNode extends DefaultNode
{
    private static final String BEAN_DEFAULT = "Bean Default";

    /**
     * labels, values and tooltips are parallel, so index i of each describes the same item; index
     * 0 is Bean Default, whose value -1 matches no real level.
     */
    private static final String[] labels = {
        BEAN_DEFAULT, "Read Uncommitted", "Read Committed", "Repeatable Read", "Serializable"
    };
    private static final int[] values = {
        -1, ControlDescriptor.TRANSACTION_READ_UNCOMMITTED, ControlDescriptor.TRANSACTION_READ_COMMITTED,
        ControlDescriptor.TRANSACTION_REPEATABLE_READ, ControlDescriptor.TRANSACTION_SERIALIZABLE
    };
    private static final String[] tooltips = {
        "The method adopts the Bean's value for this property",
        "Reads may see changes other transactions have not committed",
        "Reads see only committed changes",
        "Rows once read read the same until the transaction ends",
        "Transactions behave as if run one after another"
    };

    private static final Icon icon = Helper.makeIcon(TransactionIsolationNode.class, "icons/isolation.gif");

    private final DeploymentDescriptor dd;
    private final Method method;

    private String selected = BEAN_DEFAULT;
    private final JPopupMenu jpm = new JPopupMenu();

    ActionListener al = new ActionListener()
    {
        public void actionPerformed(ActionEvent ae)
        {
            // A JRadioButtonMenuItem without an explicit action command reports its text, so this
            // is the chosen label, for example "Serializable".
            selected = ae.getActionCommand();
            int value = values[TransactionAttributeNode.indexOf(labels, selected)];
            ControlDescriptor cd = TransactionAttributeNode.controlDescriptor(dd, method);
            // The -1 of Bean Default is never written; the level of the bean default descriptor is
            // copied in instead, while any other item writes its own constant.
            cd.setIsolationLevel(value >= 0 ? value : TransactionAttributeNode.beanDefault(dd, method).getIsolationLevel());
            getModel().nodeChanged(TransactionIsolationNode.this);
            fireModified();
        }
    };

    public Icon getOpenedIcon()
    {
        return icon;
    }

    public Icon getClosedIcon()
    {
        return icon;
    }

    public String getDisplayName()
    {
        return "Isolation: " + selected;
    }

    public JPopupMenu getContextPopupMenu()
    {
        return jpm;
    }

    private void fireModified()
    {
        Trace.method();
        // Modified only while the selection differs from the label chosen at construction, so
        // picking that label again clears the flag.
        setModified(!original.equals(selected));
    }

    public DefaultTreeModel getModel()
    {
        return model;
    }

    public TransactionIsolationNode(DeploymentDescriptor dd, DefaultTreeModel model)
    {
        this(dd, null, model);
    }

    /**
     * method is null when the node applies to the bean as a whole.
     */
    public TransactionIsolationNode(DeploymentDescriptor dd, Method method, DefaultTreeModel model)
    {
        super(model);

        this.dd = dd;
        this.method = method;

        ControlDescriptor cd = TransactionAttributeNode.findControlDescriptor(dd, method);
        // Only a match at index 1 or higher replaces the label, so a missing descriptor, or a
        // level matching only the -1 entry, keeps Bean Default.
        if (cd != null && TransactionAttributeNode.indexOf(values, cd.getIsolationLevel()) > 0)
            selected = labels[TransactionAttributeNode.indexOf(values, cd.getIsolationLevel())];

        ButtonGroup grp = new ButtonGroup();
        for (int i = 0; i < labels.length; i++)
        {
            JRadioButtonMenuItem jrb;
            jpm.add(jrb = new JRadioButtonMenuItem(labels[i]));
            // The separator after the first item sets Bean Default apart from the four explicit
            // levels.
            if (i == 0)
                jpm.add(new JSeparator());
            jrb.setSelected(selected.equals(labels[i]));
            jrb.addActionListener(al);
            jrb.setToolTipText(tooltips[i]);
            // The ButtonGroup lets only one item be selected at a time.
            grp.add(jrb);
        }

        // Set last, once selected is known, so fireModified measures later choices against the
        // starting label.
        this.original = selected;
    }
}
