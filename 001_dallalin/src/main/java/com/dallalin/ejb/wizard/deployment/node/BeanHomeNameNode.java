/*
 * Shows a deployment descriptor's bean home name (a JNDI CompositeName) as a tree node and lets
 * the user edit it through a dialog. If the descriptor has no home name when the node is built,
 * the constructor makes one from the remote interface class name and stores it in the descriptor.
 * The node's popup menu has an Edit item that opens a modal dialog. OK replaces the home name with
 * the text typed, Cancel leaves it unchanged, and either way the tree model is then told the node
 * changed so its label is redrawn.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.DeploymentMain;
import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.FixedTextField;
import com.dallalin.util.swing.Helper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.ejb.deployment.DeploymentDescriptor;
import javax.naming.CompositeName;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.tree.DefaultTreeModel;

public class BeanHomeNameNode extends DefaultNode {

    // icons
    static final Icon icon = Helper.makeIcon(BeanHomeNameNode.class, "icons/at.gif");

    final DeploymentDescriptor dd;

    JPopupMenu jpm = new JPopupMenu();

    public Icon getOpenedIcon() {
        Trace.method();
        return icon;
    }

    public Icon getClosedIcon() {
        Trace.method();
        return icon;
    }

    public JPopupMenu getContextPopupMenu() {
        return jpm;
    }

    public String getDisplayName() {
        Trace.method();
        // A missing name is shown as an empty label; otherwise the label is the CompositeName's
        // string form.
        if (dd.getBeanHomeName() == null) return("");
        else return(dd.getBeanHomeName().toString());
    }

    public BeanHomeNameNode(final DeploymentDescriptor dd, final DefaultTreeModel model) {

        this.dd = dd;

        // null set?
        if (dd.getBeanHomeName() == null) {
            // The default name is the last segment of the remote interface name, lowercased:
            // "com.acme.Account" gives "account". A name with no dot, such as "Account", is used
            // as is and is not lowercased.
            CompositeName name = new CompositeName();
            try {
                String rcn = dd.getRemoteInterfaceClassName();
                if (rcn.lastIndexOf(".") != -1) {
                    rcn = rcn.substring(rcn.lastIndexOf(".") + 1).toLowerCase();
                }
                name.add(rcn);
            } catch (javax.naming.InvalidNameException e) { }
            // If add throws, the name stays empty and that empty name is still stored, so the
            // descriptor never keeps a null home name after construction.
            dd.setBeanHomeName(name);
            model.nodeChanged(this);
        }

        JMenuItem jmi;
        jpm.add(jmi = new JMenuItem("Edit..."));
        jmi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The dialog is modal, so show() below blocks until OK or Cancel hides it, and
                // nodeChanged runs only after the edit is finished.
                final JDialog jd = new JDialog(DeploymentMain.getFrame(), true);

                jd.getContentPane().setLayout(new BorderLayout());

                final JPanel jp = new JPanel() {
                    public Insets getInsets() { return(new Insets(5, 5, 5, 5)); }
                };
                jd.getContentPane().add(jp, BorderLayout.CENTER);
                jp.setLayout(new BorderLayout());

                Box b = Box.createVerticalBox();
                jp.add(b, BorderLayout.CENTER);

                int textSize = 20;

                Box hb;

                hb = Box.createHorizontalBox();
                hb.add(new JLabel("JNDI Name"));
                hb.add(Box.createGlue());
                hb.add(Box.createHorizontalStrut(5));
                final JTextField jtf; hb.add(jtf = new FixedTextField("", textSize));
                // The field starts with the current name, which the constructor has made sure is
                // set.
                jtf.setText(dd.getBeanHomeName().toString());
                jtf.setRequestFocusEnabled(true);
                jtf.requestFocus();
                b.add(hb);

                b.add(Box.createVerticalStrut(5));

                Box buttons = Box.createHorizontalBox();
                jd.getContentPane().add(buttons, BorderLayout.SOUTH);

                buttons.add(Box.createGlue());
                JButton jb; buttons.add(jb = new JButton("OK"));
                jb.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Trace.method();
                        jd.setVisible(false);
                        CompositeName name = new CompositeName();
                        try {
                            // The whole text is added as a single component and is not split at
                            // '/'.
                            name.add(jtf.getText());
                        } catch (javax.naming.InvalidNameException ine) { }
                        dd.setBeanHomeName(name);					
                    }
                });
                buttons.add(Box.createHorizontalStrut(10));
                buttons.add(jb = new JButton("Cancel"));
                jb.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Trace.method();
                        jd.setVisible(false);
                    }
                });
                buttons.add(Box.createGlue());

                jd.pack();

                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                // This places the dialog's bottom-right corner at the centre of the screen: on a
                // 1024x768 screen a 300x100 dialog goes to (212, 284).
                jd.setLocation(d.width / 2 - jd.getSize().width, d.height / 2 - jd.getSize().height);

                jd.show();

                // This runs after both OK and Cancel.
                model.nodeChanged(BeanHomeNameNode.this);
            }
        });

    }

}
