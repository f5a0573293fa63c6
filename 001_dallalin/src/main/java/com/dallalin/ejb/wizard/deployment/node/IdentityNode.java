/*
 * A tree node that holds a security identity choice for a deployment descriptor or for one of its
 * methods. A popup menu of radio items lists the four choices. Picking one updates selected,
 * redraws the node with that choice's icon, and sets the modified flag by comparing the pick with
 * the value recorded when the node was created.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.ejb.deployment.DeploymentDescriptor;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.tree.DefaultTreeModel;

public class IdentityNode extends DefaultNode
{
    private static final int BEAN_DEFAULT = -1;

    /**
     * Maps each choice name to its Option; the keys serve as the menu labels and also as the
     * possible values of selected.
     */
    private static final Hashtable options = new Hashtable();

    private static class Option
    {
        int value;
        Icon icon;
        String tooltip;

        Option(int value, Icon icon, String tooltip)
        {
            this.value = value;
            this.icon = icon;
            this.tooltip = tooltip;
        }
    }

    static
    {
        options.put("Bean Default", new Option(BEAN_DEFAULT, Helper.makeIcon(IdentityNode.class, "icons/id.gif"), "The method adopts the Bean's value for this property"));
        options.put("Client Identity", new Option(0, Helper.makeIcon(IdentityNode.class, "icons/id-client.gif"), "The method should execute with the security identity of the client"));
        options.put("Specified Identity", new Option(1, Helper.makeIcon(IdentityNode.class, "icons/id-spec.gif"), "The method should execute with the identity of the user account specified"));
        options.put("System Identity", new Option(2, Helper.makeIcon(IdentityNode.class, "icons/id-system.gif"), "The method should execute with the identity of a privileged system account"));
    }

    private DeploymentDescriptor dd;
    private Method method;

    private final String displayName = "Identity";
    /**
     * Holds a key of options at all times, so the icon lookups in getOpenedIcon and getClosedIcon
     * find an entry.
     */
    private String selected = "Bean Default";
    private final JPopupMenu jpm = new JPopupMenu();

    ActionListener al = new ActionListener()
    {
        public void actionPerformed(ActionEvent ae)
        {
            // A JRadioButtonMenuItem's action command defaults to its text, which is an options
            // key, so selected stays a valid key; nodeChanged then redraws the node with the new
            // icon.
            selected = ae.getActionCommand();
            getModel().nodeChanged(IdentityNode.this);
            fireModified();
        }
    };

    public Icon getOpenedIcon()
    {
        return ((Option) options.get(selected)).icon;
    }

    public Icon getClosedIcon()
    {
        return ((Option) options.get(selected)).icon;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public JPopupMenu getContextPopupMenu()
    {
        return jpm;
    }

    private void fireModified()
    {
        Trace.method();
        // For example, if original is "Bean Default", picking "System Identity" marks the node
        // modified, and picking "Bean Default" again clears the flag.
        if (original.equals(selected))
        {
            setModified(false);
        }
        else
        {
            setModified(true);
        }

    }

    public DefaultTreeModel getModel()
    {
        return model;
    }

    public IdentityNode(DeploymentDescriptor dd, DefaultTreeModel model)
    {
        this(dd, null, model);
    }

    public IdentityNode(DeploymentDescriptor dd, Method method, DefaultTreeModel model)
    {
        super(model);

        this.dd = dd;
        this.method = method;

        ButtonGroup grp = new ButtonGroup();
        // Hashtable gives its keys in no set order, so the menu order is not fixed; the separator
        // follows "Bean Default" wherever that item falls.
        for (Enumeration keys = options.keys(); keys.hasMoreElements();)
        {
            String key = (String) keys.nextElement();
            Option o = (Option) options.get(key);
            JRadioButtonMenuItem jrb;
            jpm.add(jrb = new JRadioButtonMenuItem(key));
            if (key.equals("Bean Default"))
                jpm.add(new JSeparator());
            // Only "Bean Default" starts checked, and the ButtonGroup keeps at most one item
            // checked.
            jrb.setSelected(selected.equals(key));
            jrb.addActionListener(al);
            jrb.setToolTipText(o.tooltip);
            grp.add(jrb);
        }
        jpm.add(new JSeparator());
        JMenuItem jmi;
        jpm.add(jmi = new JMenuItem("Help..."));

        // Recorded after selected is set, as the baseline that fireModified compares against.
        this.original = selected;
    }
}
