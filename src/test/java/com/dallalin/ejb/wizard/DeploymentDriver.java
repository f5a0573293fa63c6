/*
 * Starts the deployment tool in this JVM and scripts it from the main thread as a user would,
 * printing what it sees. Every read or change of Swing state goes through on, which runs it on the
 * event thread and rethrows its exception here; waitFor repeats on until it returns a non-null
 * value. Clicks are queued with invokeLater instead, so a click that opens a dialog does not hold
 * up the driver. find locates components by type and button text, window locates dialogs, and node
 * and child locate tree nodes by class simple name and display name.
 */
package com.dallalin.ejb.wizard;

import com.dallalin.ejb.wizard.deployment.DeploymentHtmlPane;
import com.dallalin.ejb.wizard.util.Node;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Drives the deployer in its own JVM, the way a user does, through its windows' components:
 * {@code decline}, {@code accept DIR} (add both sample beans, edit them, save them into DIR, cancel
 * a deploy of the entity bean, deploy the session bean, close) or {@code reopen} (check the
 * workspace, remove the session bean, close). It prints what it sees; any failure exits with 1.
 */
public class DeploymentDriver {

    /**
     * Package prefix of the sample bean classes that are typed into the Add Bean Class dialog.
     */
    static final String SAMPLE = "com.dallalin.ejb.wizard.sample.";

    public static void main(String[] args) {
        try {
            // MouseEvent's class initialiser takes the toolkit lock: run it here, before the
            // toolkit thread can meet the event thread's first new MouseEvent in it.
            Class.forName(MouseEvent.class.getName());
            // The tool starts in this JVM; once main returns, this thread drives its windows.
            DeploymentMain.main(new String[0]);
            // args[0] selects the script; accept also needs the target directory in args[1].
            if (args[0].equals("reopen"))
                reopen();
            else {
                // The licence dialog is found as the first window other than the main frame that
                // holds a DeploymentHtmlPane; the printed line says whether its text holds the
                // agreement heading.
                Window licence = waitFor(() -> window(DeploymentHtmlPane.class, null));
                System.out.println("licence: " + find(licence, DeploymentHtmlPane.class, null).getText().contains("Licence Agreement"));
                click(licence, args[0].equals("decline") ? "Decline" : "Accept");
                if (args[0].equals("accept"))
                    accept(new File(args[1]));
            }
            // The JVM is expected to exit during this sleep once the script has closed or
            // declined; reaching the throw means it did not, and the run ends with exit status 1.
            Thread.sleep(20000);
            throw new AssertionError("still running");
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    static void accept(File dir) throws Exception {
        // The tree is looked up only once the main frame shows, since the licence dialog comes
        // first.
        JTree tree = waitFor(() -> DeploymentMain.getFrame().isShowing() ? find(DeploymentMain.getFrame(), JTree.class, null) : null);
        for (String bean : new String[] {"GreeterBean", "AccountBean"}) {
            later(find(DeploymentMain.getFrame(), JMenuItem.class, "Add Bean Class..."));
            Window input = waitFor(() -> window(JTextField.class, null));
            on(() -> find(input, JTextField.class, null)).setText(SAMPLE + bean);
            click(input, "OK");
        }
        // Waiting for greet(String) makes sure the session bean's method nodes exist before the
        // tree is printed.
        Node session = waitFor(() -> node(tree, "SessionDescriptorNode", null));
        Node entity = waitFor(() -> node(tree, "EntityDescriptorNode", null));
        waitFor(() -> node(tree, "MethodNode", "greet(String)"));
        print(tree);

        // the popup trigger shows the node's menu
        on(() -> {
            Rectangle r = tree.getPathBounds(path(session));
            // A button-3 press with the popup-trigger flag set, 5 pixels inside the node's bounds,
            // so the tree handles it as a right click on that node.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            System.out.println("popup: " + session.getContextPopupMenu().isVisible());
            session.getContextPopupMenu().setVisible(false);
            return null;
        });
        // in-place edit of the descriptor's name
        on(() -> {
            // Opening the editor, setting its text and posting the action happen in one
            // event-thread task, so the field found is the one just opened; the printed line then
            // shows the new name, the modified flag and whether editing has stopped.
            tree.startEditingAtPath(path(session));
            JTextField field = find(tree, JTextField.class, null);
            field.setText("sample/Hello");
            field.postActionEvent();
            return null;
        });
        System.out.println("renamed: " + on(() -> session.getDisplayName() + " " + session.isModified() + " " + tree.isEditing()));

        // menu only looks up the item in the node's popup and queues its click; the dialog it
        // opens is then awaited like any other window.
        menu(node(tree, "BeanHomeNameNode", "greeter"), "Edit...");
        Window jndi = waitFor(() -> window(JTextField.class, null));
        on(() -> find(jndi, JTextField.class, null)).setText("hello");
        click(jndi, "OK");
        menu(node(tree, "SessionTimeoutNode", null), "Set");
        Window timeout = waitFor(() -> window(JSlider.class, null));
        on(() -> { find(timeout, JSlider.class, null).setValue(600); return null; });
        click(timeout, "Ok");
        menu(node(tree, "SessionStateManagementNode", null), "Stateless");
        Node greet = node(tree, "MethodNode", "greet(String)");
        // child searches only greet's direct children, whereas node would return the first
        // TransactionAttributeNode found anywhere in the tree.
        menu(child((DefaultMutableTreeNode) greet, "TransactionAttributeNode"), "Required");
        menu(node(tree, "EntityReentrantNode", null), "Reentrant");

        // Two files per bean, .ser and .ejbml, go into the directory given on the command line.
        save(session, "Save Descriptor As...", new File(dir, "greeter.ser"));
        save(session, "Save As EJBML...", new File(dir, "greeter.ejbml"));
        save(entity, "Save Descriptor As...", new File(dir, "account.ser"));
        save(entity, "Save As EJBML...", new File(dir, "account.ejbml"));
        print(tree);

        // Deploy... of the entity bean, cancelled at once
        menu(entity, "Deploy...");
        // Queued on the event thread behind the Deploy... click; it clicks Cancel in each frame
        // whose title starts with the generator's name, and clicks nothing if there is none.
        SwingUtilities.invokeLater(() -> {
            for (Frame f : Frame.getFrames())
                if (f.getTitle().startsWith("EJBHome Container Generator"))
                    find(f, AbstractButton.class, "Cancel").doClick(0);
        });
        // The result window counts as finished once its Ok button is enabled; the second column of
        // every row is then printed on one line.
        Window cancelled = waitFor(() -> {
            Window w = window(JTable.class, null);
            return w != null && find(w, AbstractButton.class, "Ok").isEnabled() ? w : null;
        });
        on(() -> {
            JTable t = find(cancelled, JTable.class, null);
            String line = "cancelled:";
            for (int i = 0; i < t.getRowCount(); i++)
                line += " " + t.getValueAt(i, 1);
            System.out.println(line);
            return null;
        });
        click(cancelled, "Ok");

        menu(session, "Deploy...");
        Window generate = waitFor(() -> window(JTable.class, null));
        // As with the cancelled run, the table is read only after Ok is enabled.
        waitFor(() -> find(generate, AbstractButton.class, "Ok").isEnabled() ? "" : null);
        JTable table = find(generate, JTable.class, null);
        on(() -> {
            for (int i = 0; i < table.getRowCount(); i++)
                System.out.println("deploy: " + table.getValueAt(i, 0) + " " + table.getValueAt(i, 1));
            return null;
        });
        close();
    }

    /**
     * Expects the nodes left by an earlier accept run to show again before the session descriptor
     * is removed.
     */
    static void reopen() throws Exception {
        JTree tree = waitFor(() -> DeploymentMain.getFrame().isShowing() ? find(DeploymentMain.getFrame(), JTree.class, null) : null);
        Node session = waitFor(() -> node(tree, "SessionDescriptorNode", null));
        waitFor(() -> node(tree, "EntityDescriptorNode", null));
        waitFor(() -> node(tree, "MethodNode", "greet(String)"));
        print(tree);
        menu(session, "Remove");
        // An empty event-thread task returns only after the queued Remove click has run, so the
        // frame is closed after it.
        on(() -> null);
        close();
    }

    static void close() throws Exception {
        on(() -> {
            // WINDOW_CLOSING is dispatched instead of disposing the frame, so the frame's own
            // close handling runs.
            DeploymentMain.getFrame().dispatchEvent(new WindowEvent(DeploymentMain.getFrame(), WindowEvent.WINDOW_CLOSING));
            return null;
        });
    }

    /** Picks the file in the chooser that the node's menu item opens. */
    static void save(Node node, String item, File file) throws Exception {
        menu(node, item);
        Window w = waitFor(() -> window(JFileChooser.class, null));
        on(() -> {
            JFileChooser chooser = find(w, JFileChooser.class, null);
            // Setting the file and then approving acts like typing the name and pressing the
            // approve button.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
        // Waits until the event thread has handled the approval before the next step.
        on(() -> null);
    }

    /** Prints each node of the tree, indented, with its tooltip. */
    static void print(JTree tree) throws Exception {
        on(() -> {
            // getRowCount grows while rows are expanded in ascending order, so nodes nested under
            // newly shown rows are expanded too.
            for (int row = 0; row < tree.getRowCount(); row++)
                tree.expandRow(row);
            for (int row = 0; row < tree.getRowCount(); row++) {
                Rectangle r = tree.getRowBounds(row);
                Node n = (Node) tree.getPathForRow(row).getLastPathComponent();
                // A synthetic MOUSE_MOVED at the row's horizontal middle, 2 pixels below its top,
                // asks the tree for the tooltip it would show there.
                String tip = tree.getToolTipText(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, r.x + r.width / 2, r.y + 2, 0, false));
                // Two spaces of indent per level: a path of two components, a child of the root,
                // gets none; modified nodes end with " *".
                System.out.println("tree: " + "  ".repeat(tree.getPathForRow(row).getPathCount() - 2)
                    + n.getDisplayName() + (n.isModified() ? " *" : "") + " | " + tip);
            }
            return null;
        });
    }

    static void menu(Node node, String item) throws Exception {
        // The popup item is found on the event thread, but its click is queued and not awaited.
        later(on(() -> find(node.getContextPopupMenu(), JMenuItem.class, item)));
    }

    static void click(Container c, String text) throws Exception {
        later(on(() -> find(c, AbstractButton.class, text)));
    }

    static void later(AbstractButton b) {
        // doClick runs later on the event thread, so the caller goes on while any dialog the click
        // opens is showing.
        SwingUtilities.invokeLater(() -> b.doClick());
    }

    static <T> T on(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        // An Exception thrown by c is caught on the event thread and rethrown below unchanged,
        // instead of reaching invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    /** Calls c on the event thread until it gives a value, for up to a minute. */
    static <T> T waitFor(Callable<T> c) throws Exception {
        // 600 tries 100 ms apart make up the minute; each try is its own event-thread task, so the
        // UI keeps running between them.
        for (int i = 0; i < 600; i++) {
            T t = on(c);
            if (t != null)
                return t;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The first showing window, other than the main frame, that holds a matching component; with
     * several such windows open, the order of getWindows decides.
     */
    static Window window(Class type, String text) {
        for (Window w : Window.getWindows())
            if (w.isShowing() && w != DeploymentMain.getFrame() && find(w, type, text) != null)
                return w;
        return null;
    }

    /**
     * Depth-first search of the component tree. A JMenu keeps its items in its popup menu, hence
     * the switch. With null text the first component of the type matches; otherwise only an
     * AbstractButton whose getText equals text matches.
     */
    static <T> T find(Container c, Class<T> type, String text) {
        if (c instanceof JMenu)
            c = ((JMenu) c).getPopupMenu();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))
                return type.cast(child);
            if (child instanceof Container) {
                T t = find((Container) child, type, text);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    static Node node(JTree tree, String type, String name) {
        // Breadth-first from the root, so the shallowest match wins; nodes are matched by class
        // simple name, which is why their types are passed as strings.
        for (Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration(); e.hasMoreElements();) {
            Object n = e.nextElement();
            if (n.getClass().getSimpleName().equals(type) && (name == null || name.equals(((Node) n).getDisplayName())))
                return (Node) n;
        }
        return null;
    }

    /**
     * Only direct children are checked; the result is null when none has that class name.
     */
    static Node child(DefaultMutableTreeNode parent, String type) {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (parent.getChildAt(i).getClass().getSimpleName().equals(type))
                return (Node) parent.getChildAt(i);
        return null;
    }

    /**
     * The node's path from the root, as getPathBounds and startEditingAtPath need it.
     */
    static TreePath path(Node n) {
        return new TreePath(((DefaultMutableTreeNode) n).getPath());
    }
}
