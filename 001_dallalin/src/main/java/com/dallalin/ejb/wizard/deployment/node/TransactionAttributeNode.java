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
 * Tree node for choosing a transaction attribute, for the bean or for one method. A popup of
 * radio items picks one, and the choice is written into the matching ControlDescriptor.
 */
public class TransactionAttributeNode extends DefaultNode
{
    private static final String BEAN_DEFAULT = "Bean Default";

    /**
     * Menu labels and their ControlDescriptor values, in menu order.
     */
    private static final String[] labels = {
        BEAN_DEFAULT, "Not Supported", "Bean Managed", "Required", "Supports", "Requires New", "Mandatory"
    };
    private static final int[] values = {
        -1, ControlDescriptor.TX_NOT_SUPPORTED, ControlDescriptor.TX_BEAN_MANAGED, ControlDescriptor.TX_REQUIRED,
        ControlDescriptor.TX_SUPPORTS, ControlDescriptor.TX_REQUIRES_NEW, ControlDescriptor.TX_MANDATORY
    };
    private static final String[] tooltips = {
        "The method adopts the Bean's value for this property",
        "The Bean is invoked without a transaction",
        "The Bean demarcates its own transactions",
        "The Bean is invoked in the client's transaction, or in a new one when the client has none",
        "The Bean is invoked in the client's transaction if it has one",
        "The Bean is always invoked in a new transaction",
        "The client must call within a transaction"
    };

    private static final Icon icon = Helper.makeIcon(TransactionAttributeNode.class, "icons/tx.gif");

    private final DeploymentDescriptor dd;
    private final Method method;

    private String selected = BEAN_DEFAULT;
    private final JPopupMenu jpm = new JPopupMenu();

    ActionListener al = new ActionListener()
    {
        public void actionPerformed(ActionEvent ae)
        {
            selected = ae.getActionCommand();
            int value = values[indexOf(labels, selected)];
            ControlDescriptor cd = controlDescriptor(dd, method);
            // the bean default is the bean's own value, or the descriptor's default for the bean
            cd.setTransactionAttribute(value >= 0 ? value : beanDefault(dd, method).getTransactionAttribute());
            getModel().nodeChanged(TransactionAttributeNode.this);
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
        return "Transaction Attribute: " + selected;
    }

    public JPopupMenu getContextPopupMenu()
    {
        return jpm;
    }

    private void fireModified()
    {
        Trace.method();
        setModified(!original.equals(selected));
    }

    public DefaultTreeModel getModel()
    {
        return model;
    }

    public TransactionAttributeNode(DeploymentDescriptor dd, DefaultTreeModel model)
    {
        this(dd, null, model);
    }

    /**
     * method is null when the node applies to the bean as a whole. The first choice shown is the
     * one the descriptor already holds.
     */
    public TransactionAttributeNode(DeploymentDescriptor dd, Method method, DefaultTreeModel model)
    {
        super(model);

        this.dd = dd;
        this.method = method;

        ControlDescriptor cd = findControlDescriptor(dd, method);
        if (cd != null && indexOf(values, cd.getTransactionAttribute()) > 0)
            selected = labels[indexOf(values, cd.getTransactionAttribute())];

        ButtonGroup grp = new ButtonGroup();
        for (int i = 0; i < labels.length; i++)
        {
            JRadioButtonMenuItem jrb;
            jpm.add(jrb = new JRadioButtonMenuItem(labels[i]));
            if (i == 0)
                jpm.add(new JSeparator());
            jrb.setSelected(selected.equals(labels[i]));
            jrb.addActionListener(al);
            jrb.setToolTipText(tooltips[i]);
            grp.add(jrb);
        }

        this.original = selected;
    }

    /**
     * The control descriptor for the method (null: for the bean), or null when there is none.
     */
    static ControlDescriptor findControlDescriptor(DeploymentDescriptor dd, Method method)
    {
        ControlDescriptor[] cds = dd.getControlDescriptors();
        for (int i = 0; cds != null && i < cds.length; i++)
        {
            if (cds[i] != null && (method == null ? cds[i].getMethod() == null : method.equals(cds[i].getMethod())))
                return cds[i];
        }
        return null;
    }

    /**
     * The control descriptor for the method, added to dd when missing. A new one for a method
     * starts with the bean's values, since it stands for the whole method.
     */
    static ControlDescriptor controlDescriptor(DeploymentDescriptor dd, Method method)
    {
        ControlDescriptor cd = findControlDescriptor(dd, method);
        if (cd == null)
        {
            cd = new ControlDescriptor();
            ControlDescriptor bean = beanDefault(dd, method);
            cd.setTransactionAttribute(bean.getTransactionAttribute());
            cd.setIsolationLevel(bean.getIsolationLevel());
            cd.setMethod(method);
            dd.setControlDescriptors(dd.getControlDescriptors() == null ? 0 : dd.getControlDescriptors().length, cd);
        }
        return cd;
    }

    /**
     * What "Bean Default" stands for: the bean's control descriptor for a method, else a fresh one.
     */
    static ControlDescriptor beanDefault(DeploymentDescriptor dd, Method method)
    {
        ControlDescriptor bean = method == null ? null : findControlDescriptor(dd, null);
        return bean != null ? bean : new ControlDescriptor();
    }

    static int indexOf(String[] a, String s)
    {
        for (int i = 0; i < a.length; i++)
            if (a[i].equals(s))
                return i;
        return -1;
    }

    static int indexOf(int[] a, int v)
    {
        for (int i = 0; i < a.length; i++)
            if (a[i] == v)
                return i;
        return -1;
    }
}
