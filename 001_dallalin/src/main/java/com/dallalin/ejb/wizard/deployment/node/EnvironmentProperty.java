/*
 * Builds two modal Swing dialogs for a deployment descriptor's environment properties. One dialog
 * adds a new property and the other changes the value of an existing one. Both lay out a padded
 * vertical box of two labelled 20-column text rows above an OK/Cancel row, then pack and show the
 * dialog, which blocks the caller until a button hides it. The add dialog writes to both the tree
 * model and the descriptor, while the edit dialog only passes the new value to the node's
 * setValue.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.DeploymentMain;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.FixedTextField;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.ejb.deployment.DeploymentDescriptor;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class EnvironmentProperty {
    /**
     * Asks for a property name and value. On OK, a new node becomes the first child of parent and
     * the pair is stored in dd's environment properties; Cancel closes the dialog with nothing
     * changed. Because the dialog is modal, this returns only after either button has hidden it.
     */
    public static void addPropertyDialog(
        final DefaultTreeModel model,
        final DeploymentDescriptor dd,
        final DefaultMutableTreeNode parent) {
        final JDialog dialog = new JDialog(DeploymentMain.getFrame(), true);

        dialog.getContentPane().setLayout(new BorderLayout());
        // The anonymous panel reports fixed 5-pixel insets on every side, so the layout keeps that
        // margin between the dialog edge and the input rows.
        Container panel = new JPanel() {
            public Insets getInsets() {
                return new Insets(5, 5, 5, 5);
            }
        };
        dialog.getContentPane().add(panel, BorderLayout.CENTER);

        panel.setLayout(new BorderLayout());
        Container dialogBox = Box.createVerticalBox();
        panel.add(dialogBox, BorderLayout.CENTER);

        final int noTextColumns = 20;

        Container comp = Box.createHorizontalBox();
        comp.add(new JLabel("Property"));
        // Glue ahead of the strut pushes the text field to the right edge of its row, so the name
        // and value fields line up under each other.
        comp.add(Box.createGlue());
        comp.add(Box.createHorizontalStrut(5));

        final JTextField key;
        comp.add(key = new FixedTextField("", noTextColumns));
        dialogBox.add(comp);
        dialogBox.add(Box.createVerticalStrut(5));

        comp = Box.createHorizontalBox();
        comp.add(new JLabel("Value"));
        comp.add(Box.createGlue());
        comp.add(Box.createHorizontalStrut(5));

        final JTextField value;
        comp.add(value = new FixedTextField("", noTextColumns));
        dialogBox.add(comp);

        dialogBox.add(Box.createVerticalStrut(5));

        dialog.getContentPane().add(
            comp = Box.createHorizontalBox(),
            BorderLayout.SOUTH);
        comp.add(Box.createGlue());
        AbstractButton button;
        comp.add(button = new JButton("OK"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                Trace.method();

                // Both fields are read at click time, so an empty name or value is accepted as
                // typed. Inserting at index 0 puts the newest property first among the parent's
                // children and notifies the tree.
                DeploymentEnvironmentPropertyNode newNode =
                    new DeploymentEnvironmentPropertyNode(
                        key.getText(),
                        value.getText(),
                        dd,
                        model);

                model.insertNodeInto(newNode, parent, 0);

                // The descriptor receives the same pair as the node. If the name is already
                // present, put replaces its value there, while another node is still added to the
                // tree.
                dd.getEnvironmentProperties().put(key.getText(),value.getText());

                dialog.setVisible(false);
            }
        });
        comp.add(Box.createHorizontalStrut(10));
        comp.add(button = new JButton("Cancel"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                Trace.method();
                dialog.setVisible(false);
            }
        });
        comp.add(Box.createGlue());
        dialog.pack();
        Dimension screenDimension =
            Toolkit.getDefaultToolkit().getScreenSize();
        // Half the screen size minus the full dialog size places the dialog's lower-right corner
        // at the screen centre. On a 1024x768 screen, a 300x100 dialog lands at (212, 284).
        dialog.setLocation(
            screenDimension.width / 2 - dialog.getSize().width,
            screenDimension.height / 2 - dialog.getSize().height);
        // show blocks here because the dialog is modal; both buttons only hide it, and hiding ends
        // the wait.
        dialog.show();
    }
    
    /**
     * Shows the node's property with its name locked and its value editable. OK passes the edited
     * text to node.setValue, and Cancel leaves the node as it was.
     */
    public static void editPropertyDialog(final DeploymentEnvironmentPropertyNode node) {
        final JDialog dialog = new JDialog(DeploymentMain.getFrame(), true);

        dialog.getContentPane().setLayout(new BorderLayout());
        Container panel = new JPanel() {
            public Insets getInsets() {
                return new Insets(5, 5, 5, 5);
            }
        };
        dialog.getContentPane().add(panel, BorderLayout.CENTER);

        panel.setLayout(new BorderLayout());
        Container dialogBox = Box.createVerticalBox();
        panel.add(dialogBox, BorderLayout.CENTER);

        final int noTextColumns = 20;

        Container comp = Box.createHorizontalBox();
        comp.add(new JLabel("Property"));
        comp.add(Box.createGlue());
        comp.add(Box.createHorizontalStrut(5));

        final JTextComponent key;
        comp.add(key = new FixedTextField("", noTextColumns));
        key.setText(node.getProperty());
        // The name is displayed but cannot be edited, so the value is the only thing this dialog
        // can change.
        key.setEditable(false);
        dialogBox.add(comp);
        dialogBox.add(Box.createVerticalStrut(5));

        comp = Box.createHorizontalBox();
        comp.add(new JLabel("Value"));
        comp.add(Box.createGlue());
        comp.add(Box.createHorizontalStrut(5));

        final JTextField value;
        comp.add(value = new FixedTextField("", noTextColumns));
        value.setText(node.getValue());
        value.setRequestFocusEnabled(true);
        // Asks for focus on the value field, the only editable input in this dialog.
        value.requestFocus();
        dialogBox.add(comp);

        dialogBox.add(Box.createVerticalStrut(5));

        dialog.getContentPane().add(
            comp = Box.createHorizontalBox(),
            BorderLayout.SOUTH);
        comp.add(Box.createGlue());
        AbstractButton button;
        comp.add(button = new JButton("OK"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                Trace.method();

                // The dialog is hidden before the node is updated; the field still holds the typed
                // text when it is read after hiding.
                dialog.setVisible(false);
                node.setValue(value.getText());
            }
        });
        comp.add(Box.createHorizontalStrut(10));
        comp.add(button = new JButton("Cancel"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                Trace.method();
                dialog.setVisible(false);
            }
        });
        comp.add(Box.createGlue());
        dialog.pack();
        Dimension screenDimension =
            Toolkit.getDefaultToolkit().getScreenSize();
        dialog.setLocation(
            screenDimension.width / 2 - dialog.getSize().width,
            screenDimension.height / 2 - dialog.getSize().height);
        dialog.show();
    }
}
