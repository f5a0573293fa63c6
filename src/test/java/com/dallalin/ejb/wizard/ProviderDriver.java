/*
 * Starts ProviderMain in this same JVM and operates its Swing windows through the DeploymentDriver
 * helpers, printing lines prefixed "error:", "tree:", "open:" and "keys:" for the calling test to
 * match. The steps run in a strict order: a connect with a wrong password must show an error
 * dialog and leave the root with one child before the real connect adds a second child; the
 * schema's leaves are awaited before the tree is printed; then the customer table is opened and
 * three beans are created. Any throwable prints its stack trace and exits with 1, and so does a
 * JVM still running 20 seconds after the main frame is closed.
 */
package com.dallalin.ejb.wizard;

import static com.dallalin.ejb.wizard.DeploymentDriver.click;
import static com.dallalin.ejb.wizard.DeploymentDriver.find;
import static com.dallalin.ejb.wizard.DeploymentDriver.later;
import static com.dallalin.ejb.wizard.DeploymentDriver.menu;
import static com.dallalin.ejb.wizard.DeploymentDriver.node;
import static com.dallalin.ejb.wizard.DeploymentDriver.on;
import static com.dallalin.ejb.wizard.DeploymentDriver.path;
import static com.dallalin.ejb.wizard.DeploymentDriver.waitFor;
import static com.dallalin.ejb.wizard.DeploymentDriver.window;

import com.dallalin.ejb.wizard.util.Node;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Drives the database browser in its own JVM through its windows: {@code URL USER PASSWORD}
 * connects once with a wrong password and once right, opens the schema provider_demo, opens the
 * table customer, creates the beans of customer, ship_mode and orders in package "demo", and
 * closes. It prints what it sees; any failure exits with 1.
 */
public class ProviderDriver {

    public static void main(String[] args) {
        try {
            ProviderMain.main(new String[0]);
            // The supplier returns null until the frame is showing, and only then returns the
            // frame's JTree.
            JTree tree = waitFor(() -> ProviderMain.getFrame().isShowing() ? find(ProviderMain.getFrame(), JTree.class, null) : null);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            connect(args[0], args[1], "wrong");
            // The error window is recognised as a JOptionPane window whose message is an Object[]
            // rather than a plain string; its first two elements are printed.
            Window error = waitFor(() -> {
                Window w = window(JOptionPane.class, null);
                return w != null && find(w, JOptionPane.class, null).getMessage() instanceof Object[] ? w : null;
            });
            Object[] message = on(() -> (Object[]) find(error, JOptionPane.class, null).getMessage());
            System.out.println("error: " + message[0] + " " + message[1]);
            click(error, "OK");
            // Exactly one child under the root after the failed connect shows that it added no
            // connection node.
            waitFor(() -> root.getChildCount() == 1 ? "" : null);

            connect(args[0], args[1], args[2]);
            // After the real connect the root has two children, and the child at index 0 is
            // expanded to reach the schema.
            Node earl = waitFor(() -> root.getChildCount() == 2 ? (Node) root.getChildAt(0) : null);
            on(() -> { tree.expandPath(path(earl)); return null; });
            Node schema = waitFor(() -> node(tree, "DatabaseSchemaNode", "provider_demo"));
            on(() -> { tree.expandPath(path(schema)); return null; });
            // Fifteen leaves are the columns of the three tables that the calling test creates: 3
            // in customer, 8 in ship_mode and 4 in orders.
            waitFor(() -> ((DefaultMutableTreeNode) schema).getLeafCount() == 15 ? "" : null);
            on(() -> {
                // Every table node is expanded so that each column gets a row; rendering each row
                // through the tree's own renderer gives the label and icon a user sees.
                for (Enumeration e = ((DefaultMutableTreeNode) schema).children(); e.hasMoreElements();)
                    tree.expandPath(path((Node) e.nextElement()));
                for (int row = 0; row < tree.getRowCount(); row++) {
                    Object n = tree.getPathForRow(row).getLastPathComponent();
                    JLabel label = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, n, false, false, false, row, false);
                    String icon = ((ImageIcon) label.getIcon()).getDescription();
                    // Two spaces for each level below the root's children: a schema (path count 3)
                    // prints "tree:   provider_demo", and a column (count 5) prints six spaces
                    // after "tree: "; the icon is shown by the file name after the last slash of
                    // its description.
                    System.out.println("tree: " + "  ".repeat(tree.getPathForRow(row).getPathCount() - 2)
                        + label.getText() + " " + icon.substring(icon.lastIndexOf('/') + 1));
                }
                return null;
            });

            Node customer = node(tree, "DatabaseTableNode", "customer");
            menu(customer, "Open");
            // Waits for a window whose table holds exactly the two customer rows, then prints the
            // title, the name of column 1 and that column's two values.
            Window rows = waitFor(() -> {
                Window w = window(JTable.class, null);
                return w != null && find(w, JTable.class, null).getRowCount() == 2 ? w : null;
            });
            on(() -> {
                JTable table = find(rows, JTable.class, null);
                System.out.println("open: " + ((Frame) rows).getTitle() + " " + table.getColumnName(1)
                    + " " + table.getValueAt(0, 1) + " " + table.getValueAt(1, 1));
                return null;
            });

            // Each createBean waits for its own result frame before returning, so the three beans
            // are created one after another.
            createBean(customer, "Customer");
            createBean(node(tree, "DatabaseTableNode", "ship_mode"), "ShipMode");
            createBean(node(tree, "DatabaseTableNode", "orders"), "Orders");

            on(() -> {
                // Sends WINDOW_CLOSING the way a window manager would; if the JVM is still alive
                // 20 seconds later, the driver fails.
                ProviderMain.getFrame().dispatchEvent(new WindowEvent(ProviderMain.getFrame(), WindowEvent.WINDOW_CLOSING));
                return null;
            });
            Thread.sleep(20000);
            throw new AssertionError("still running");
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    static void connect(String url, String user, String password) throws Exception {
        later(find(ProviderMain.getFrame(), JMenuItem.class, "Connect..."));
        // The connect dialog is recognised by its password field; because JPasswordField is a
        // JTextField, all counts it too, and the three fields are filled by position with URL,
        // user and password.
        Window dialog = waitFor(() -> window(JPasswordField.class, null));
        on(() -> {
            List<JTextField> fields = all(dialog, JTextField.class);
            fields.get(0).setText(url);
            fields.get(1).setText(user);
            fields.get(2).setText(password);
            return null;
        });
        click(dialog, "OK");
    }

    /**
     * Create Bean in package "demo": prints the dialog's key tables, then the Deployer's tree, or
     * fails with the compiler's output.
     */
    static void createBean(Node table, String name) throws Exception {
        menu(table, "Create Bean");
        // The bean dialog is recognised by its Create button; each key table's first row is
        // printed as column=value pairs, and the second text field receives the package "demo".
        Window dialog = waitFor(() -> window(AbstractButton.class, "Create"));
        on(() -> {
            for (JTable keys : all(dialog, JTable.class)) {
                String line = "keys:";
                for (int c = 0; c < keys.getColumnCount(); c++)
                    line += " " + keys.getColumnName(c) + "=" + keys.getValueAt(0, c);
                System.out.println(line);
            }
            all(dialog, JTextField.class).get(1).setText("demo");
            return null;
        });
        click(dialog, "Create");
        // Whichever frame shows first decides the outcome: "<name> - Deployer" on success, or
        // "Compilation", whose text area contents become the failure message.
        Frame frame = waitFor(() -> {
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && (f.getTitle().equals(name + " - Deployer") || f.getTitle().equals("Compilation")))
                    return f;
            return null;
        });
        if (frame.getTitle().equals("Compilation"))
            throw new AssertionError(on(() -> find(frame, JTextArea.class, null).getText()));
        JTree tree = waitFor(() -> find(frame, JTree.class, null));
        // Waits for an entity descriptor node and a method node so that the tree is not printed
        // before they are added.
        waitFor(() -> node(tree, "EntityDescriptorNode", null));
        waitFor(() -> node(tree, "MethodNode", null));
        DeploymentDriver.print(tree);
    }

    /** The components of the given type in c, in their order. */
    static <T> List<T> all(Container c, Class<T> type) {
        // Searches depth-first in component order; a matching component that is also a container
        // is added before its own matches.
        List<T> list = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                list.add(type.cast(child));
            if (child instanceof Container)
                list.addAll(all((Container) child, type));
        }
        return list;
    }
}
