/*
 * A tree node for a whole deployment descriptor, with the actions for generating, saving and
 * removing it. The constructor builds an editable display name from the bean's package and remote
 * interface name, fills a Properties object with generation defaults, and builds the context menu.
 * Deploy hands the preferences and descriptor to Generate on a new thread. The save items
 * serialize the descriptor or write it as EJBML. Save As and Remove also update two lists kept in
 * DeploymentMain's UI preferences: "DeploymentBrowser.classes", split on ':', and
 * "DeploymentBrowser.descriptors", split on ';'. The descriptor file and the
 * loadedAsSerializedDescriptor flag decide which of those lists Remove edits.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.DeploymentMain;
import com.dallalin.ejb.wizard.deployment.DeploymentHelpFrame;
import com.dallalin.ejb.wizard.deployment.tree.CellEditorDelegate;
import com.dallalin.ejb.wizard.deployment.tree.DefaultCellEditorDelegate;
import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.ejb.wizard.util.EJBMLHelper;
import com.dallalin.util.Lastword;
import com.dallalin.util.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectOutputStream;
import java.util.EventObject;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.ejb.deployment.DeploymentDescriptor;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeModel;

public abstract class DeploymentDescriptorNode extends DefaultNode {

    /**
     * The descriptor that is serialized by the save items, written out as EJBML and passed to
     * Generate.
     */
    private final DeploymentDescriptor dd;

    private final JPopupMenu jpm = new JPopupMenu();

    /**
     * Generation settings, with all values stored as strings. setPreferences replaces the whole
     * object, and Deploy passes this same instance to Generate.
     */
    private Properties preferences = new Properties();

    /**
     * The tree label, which can be edited in place and is also passed to EJBMLHelper.
     */
    private String displayName;

    /**
     * Kept in a field so setFile and Save As can enable it once a target file is known.
     */
    final JMenuItem saveDescriptor;

    /**
     * Null until setFile or Save As sets it; Save Descriptor writes to this file.
     */
    private File descriptor;

    /**
     * Set to true only by setFile. Remove uses it to decide whether to edit the descriptors list
     * or the classes list.
     */
    boolean loadedAsSerializedDescriptor = false;

    /**
     * Works like the remote-interface editor, but the edit changes only the display name and never
     * the descriptor.
     */
    public CellEditorDelegate getCellEditorDelegate() {
        final JTextField fi = new JTextField(getDisplayName());
        final CellEditorDelegate cell = new DefaultCellEditorDelegate() {
            public void setValue(Object value) {
                Trace.method((String)value);
                super.setValue(value);
                ((JTextField)getEditorDelegate()).setText(value == null ? "" : value.toString());
            }
            public Object getCellEditorValue() {
                Trace.method();
                return(fi.getText());
            }
            public boolean startCellEditing(EventObject evt) {
                Trace.method();
                if (evt == null) {
                    getEditorDelegate().requestFocus();
                }
                return(true);
            }
            public boolean stopCellEditing() {
                Trace.method();
                return(true);
            }
            public void actionPerformed(ActionEvent evt) {
                Trace.method();
                setDisplayName(fi.getText());
                fireModified();
                super.actionPerformed(evt);
            }
            // Editing can still begin with a null event, which startCellEditing handles by
            // focusing the field.
            public int getClickCountToStart() {
                // effectively disables starting an edit by clicking
                return 999;
            }
        };
        cell.setEditorDelegate(fi);
        ((JTextField)cell.getEditorDelegate()).addActionListener(cell);
        return(cell);
    }

    /**
     * Compares the name with the one the constructor built, so typing that name back clears the
     * flag.
     */
    private void fireModified() {
        Trace.method();
        if (original.equals(displayName)) {
            setModified(false);
        } else {
            setModified(true);
        }
    }

    /**
     * Save As also calls this, so a node first built from a bean class becomes file-backed after
     * it is saved. From then on, Remove edits the descriptors list instead of the classes list.
     */
    public void setFile(File f) {
        Trace.method();
        descriptor = f;
        saveDescriptor.setEnabled(true);
        loadedAsSerializedDescriptor = true;
    }

    public boolean getLoadedAsSerializedDescriptor() {
        Trace.method();
        return(loadedAsSerializedDescriptor);
    }

    public File getFile() {
        Trace.method();
        return(descriptor);
    }

    public String getDisplayName() {
        Trace.method();
        return(displayName);
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public JPopupMenu getContextPopupMenu() {
        Trace.method();
        return jpm;
    }

    public Properties getPreferences() {
        Trace.method();
        return(preferences);
    }

    public void setPreferences(Properties p) {
        Trace.method();
        preferences = p;
    }

    public DeploymentDescriptorNode(final DeploymentDescriptor dd, final DefaultTreeModel model) {
        super(model);
        Trace.method();

        this.dd = dd;

        String beanClassName = dd.getEnterpriseBeanClassName();
        Trace.trace("nm: " + beanClassName);

        // is there a package?
        int i = dd.getEnterpriseBeanClassName().lastIndexOf(".");

        String packageName = "";
        if (i == -1) {
            packageName = "";
        } else {
            packageName = beanClassName.substring(0, i);
        }

        // the remote interface
        String ri = dd.getRemoteInterfaceClassName();
        if (ri.lastIndexOf(".") != -1) {
            ri = (ri.substring(ri.lastIndexOf(".") + 1));
        }

        // No package: bean "AccountBean" with remote "Account" gives "Account/AccountDeployment".
        // Bean "com.acme.AccountBean" with remote "com.acme.Account" gives packageName "com.acme",
        // pqi 3 and i 8, so the label is "acme/AccountDeployment".
        if (i == -1) {
            displayName = ri + "/" + ri + "Deployment";
        } else {

            // find next package qualifier
            int pqi = packageName.lastIndexOf(".");

            if (pqi == -1) {
                displayName = packageName;
            } else {
                // i equals packageName.length() here, so this keeps everything after the last dot
                // in the package.
                displayName = packageName.substring(pqi + 1, i); // keep one qualifier
            }
            displayName += "/" + ri + "Deployment";

        }
        // Saved for fireModified, which compares later edits with this name.
        original = displayName;

        preferences.put("packageName", packageName);

        preferences.put("debug", "false");
        preferences.put("logging", "false");
        preferences.put("tracing", "false");
        preferences.put("profiling", "false");

        // set the last used output directory
        preferences.put("outputDir", DeploymentMain.getUIPrefs().getProperty("DeploymentBrowser.outputDir"));

        preferences.put("maxInstances", "5");
        preferences.put("keepGenerated", "false");

        preferences.put("serviceContext", "true");

        preferences.put("table", Lastword.lastword(dd.getRemoteInterfaceClassName()));

        // Setup context popup menu

        JMenuItem jmi;
        jpm.add(jmi = new JMenuItem("Deploy..."));
        // The accelerator is a plain G with no modifier.
        jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, 0));
        jmi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Trace.method();

                // Both directories are read again from the UI preferences at deploy time, so the
                // latest choices reach Generate.
                getPreferences().put("outputDir", DeploymentMain.getUIPrefs().getProperty("DeploymentBrowser.outputDir"));
                getPreferences().put("classDir", DeploymentMain.getUIPrefs().getProperty("DeploymentBrowser.classDir"));

                // Generation runs on its own thread, not on the event thread that handled the menu
                // click.
                new Thread(new Generate(getPreferences(), dd)).start();
            }
        });
        jmi.setToolTipText("Generate container classes for " + dd.getEnterpriseBeanClassName() + ".");

        jpm.add(new JSeparator());

        jpm.add(jmi = new JMenuItem("Save Descriptor"));
        saveDescriptor = jmi;
        saveDescriptor.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        saveDescriptor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Trace.method();
                try {
                    // Java serialization of the whole descriptor, overwriting the file at that
                    // path. Any failure is shown in an error dialog.
                    ObjectOutputStream oos = 
                        new ObjectOutputStream(new FileOutputStream(descriptor.getAbsolutePath()));
                    oos.writeObject(dd);
                    oos.close();
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(DeploymentMain.getFrame(),
                                                e.toString(), "alert",
                                                JOptionPane.ERROR_MESSAGE);
                    e.printStackTrace();
                }
            }	
        });
        // descriptor has not been set earlier in this constructor, so the item normally starts
        // disabled until setFile or Save As provides a file.
        saveDescriptor.setEnabled(descriptor != null);

        jpm.add(jmi = new JMenuItem("Save Descriptor As..."));
        jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
        jmi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Trace.method();
                JFileChooser chooser = new JFileChooser();
                int result = chooser.showSaveDialog(DeploymentMain.getFrame());
                if (result == JFileChooser.APPROVE_OPTION) {
                    try {
                        File file = chooser.getSelectedFile();
                        if (file == null) {
                            return;
                        }
                        ObjectOutputStream oos = 
                            new ObjectOutputStream(new FileOutputStream(chooser.getSelectedFile().getAbsolutePath()));
                        oos.writeObject(dd);
                        oos.close();
                        descriptor = file;
                        saveDescriptor.setEnabled(true);
                        // setFile also sets loadedAsSerializedDescriptor, which the two lines
                        // above do not.
                        setFile(chooser.getSelectedFile());

                        String beanName = DeploymentDescriptorNode.this.dd.getEnterpriseBeanClassName();

                        // Every entry equal to this bean's class name is removed from the ':' list
                        // and the rest are joined again. With "a.X:b.Y:a.X" and bean "a.X" the
                        // result is "b.Y". A missing key is treated as an empty list.
                        String classes = DeploymentMain.getUIPrefs().getProperty("DeploymentBrowser.classes");
                        StringTokenizer st = new StringTokenizer(classes == null ? "" : classes, ":", false);
                        StringBuffer sb = new StringBuffer();
                        while (st.hasMoreTokens()) {
                            String nm = st.nextToken();
                            if (nm.equals(beanName)) {
                                continue;
                            } else {
                                if (sb.length() > 0) {
                                    sb.append(':');
                                }
                                sb.append(nm);
                            }
                        }
                        DeploymentMain.getUIPrefs().getProperties().put("DeploymentBrowser.classes", sb.toString());

                        String descriptors = (String)DeploymentMain.getUIPrefs().getProperties().get("DeploymentBrowser.descriptors");
                        // The new path is appended after a ';' without checking for an entry that
                        // is already there. Remove later drops every token equal to this path.
                        if (descriptors == null || descriptors.length() == 0) {
                            DeploymentMain.getUIPrefs().getProperties().put("DeploymentBrowser.descriptors", chooser.getSelectedFile().getAbsolutePath());
                        } else {
                            DeploymentMain.getUIPrefs().getProperties().put("DeploymentBrowser.descriptors", descriptors + ';' + chooser.getSelectedFile().getAbsolutePath());
                        }
                        Trace.trace(DeploymentMain.getUIPrefs().getProperties().get("DeploymentBrowser.descriptors").toString());
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(DeploymentMain.getFrame(),
                                                    e.toString(), "alert",
                                                    JOptionPane.ERROR_MESSAGE);
                        e.printStackTrace();
                    }
                }
            }	
        });

        jpm.add(jmi = new JMenuItem("Load Descriptor..."));
        jmi.setEnabled(false);
        jmi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Trace.method();
            }	
        });
		
        JMenuItem j;
        jpm.add(j = new JMenuItem("Save As EJBML..."));
        j.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Trace.method();
                JFileChooser chooser = new JFileChooser();
                int result = chooser.showSaveDialog(DeploymentMain.getFrame());
                if (result == JFileChooser.APPROVE_OPTION) {
                    try {
                        File file = chooser.getSelectedFile();
                        if (file == null) {
                            return;
                        }
                        FileWriter fw = new FileWriter(file);
                        // The descriptor, the display name and the writer are passed to
                        // EJBMLHelper's constructor, and the writer is closed once it returns.
                        new EJBMLHelper(dd, displayName, fw);
                        fw.close();
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(DeploymentMain.getFrame(),
                                                    ex.toString(), "alert",
                                                    JOptionPane.ERROR_MESSAGE);
                        ex.printStackTrace();
                    }
                }
            }
        });

        jpm.add(new JSeparator());

        jpm.add(jmi = new JMenuItem("Remove"));
        jmi.setEnabled(true);
        jmi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Trace.method();
                // The node is taken out of the tree first, and then out of whichever UI preference
                // list it came from.
                model.removeNodeFromParent(DeploymentDescriptorNode.this);
                // getFile() below is not null when this is true, because setFile sets the file and
                // this flag together.
                if (getLoadedAsSerializedDescriptor()) {
                    Trace.trace(dd.getEnterpriseBeanClassName() + " loaded as a serialized descriptor");
                    String descriptors = (String)DeploymentMain.getUIPrefs().getProperties().get("DeploymentBrowser.descriptors");
                    if (descriptors != null) {
                        StringTokenizer st = new StringTokenizer(descriptors, ";", false);
                        StringBuffer sb = new StringBuffer();
                        while (st.hasMoreTokens()) {
                            String path = st.nextToken();
                            Trace.trace("found, cn: " + path);
                            // Tokens equal to this node's file path are dropped, and the rest are
                            // rejoined with ';'.
                            if (!path.equals(getFile().getAbsolutePath())) {
                                if (sb.length() > 0) {
                                    sb.append(';');
                                }
                                sb.append(path);
                            }
                            Trace.trace("sb: " + sb.toString());
                        }
                        DeploymentMain.getUIPrefs().getProperties().put("DeploymentBrowser.descriptors", sb.toString());
                    }
                } else {
                    Trace.trace(dd.getEnterpriseBeanClassName() + " loaded from an EJB");
                    // For a node built from a bean class, every ':' entry equal to the bean class
                    // name is removed. A missing key leaves the preferences unchanged.
                    String classes = (String)DeploymentMain.getUIPrefs().getProperties().get("DeploymentBrowser.classes");
                    if (classes != null) {
                        StringTokenizer st = new StringTokenizer(classes, ":", false);
                        StringBuffer sb = new StringBuffer();
                        while (st.hasMoreTokens()) {
                            String nm = st.nextToken();
                            if (nm.equals(DeploymentDescriptorNode.this.dd.getEnterpriseBeanClassName())) {
                                // skip it
                                continue;
                            } else {
                                if (sb.length() > 0) {
                                    sb.append(':');
                                }
                                sb.append(nm);
                            }
                        }
                        DeploymentMain.getUIPrefs().getProperties().put("DeploymentBrowser.classes", sb.toString());
                    }
                }
            }
        });

        jpm.add(new JSeparator());

        jpm.add(j = new JMenuItem("Help..."));
        // getClass() here is the anonymous listener's class, so the help page is looked up under
        // help/ in this package.
        j.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                (new DeploymentHelpFrame(getClass().getResource("help/deployment.html"))).setVisible(true);
            }
        });

    }

}
