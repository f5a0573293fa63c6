/*
 * A tree node for one database table that offers two actions from its context popup. "Open"
 * queries the table over the node's connection, shows an empty table window at once and fills its
 * rows from a background thread, handing each row to the event thread. "Create Bean" runs
 * createBean on a new thread, which sorts the node's child field nodes into primary key, imported
 * key and plain fields. It then lets the user edit the bean name, package and directories in a
 * dialog, and writes and compiles the sources through a code generator. On success a deployment
 * browser window opens and loads the new bean class; on failure the compiler output is shown in
 * its own window, and both windows take their bounds from the shared UI preferences.
 */
package com.dallalin.ejb.wizard.provider.node;

import com.dallalin.ejb.wizard.ProviderMain;
import com.dallalin.ejb.wizard.deployment.DeploymentBrowser;
import com.dallalin.ejb.wizard.provider.CodeGen;
import com.dallalin.ejb.wizard.provider.DefaultFieldInfo;
import com.dallalin.ejb.wizard.provider.EntityBeanCodeGen;
import com.dallalin.ejb.wizard.provider.Field;
import com.dallalin.ejb.wizard.provider.FieldInfo;
import com.dallalin.ejb.wizard.provider.FieldInfoTableModel;
import com.dallalin.ejb.wizard.provider.ImportedFieldInfo;
import com.dallalin.ejb.wizard.provider.PrimaryKeyFieldInfo;
import com.dallalin.ejb.wizard.provider.TypeHelper;
import com.dallalin.ejb.wizard.provider.model.Column;
import com.dallalin.ejb.wizard.provider.model.DatabaseTable;
import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Text;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultTreeModel;

/**
 * The no-argument constructor skips init, so a node built that way has a popup with no items and a
 * null name and connection.
 */
public class DatabaseTableNode extends DefaultNode {
	private final String tableName;
	private final DefaultTreeModel model;

	private final Connection c;

	public DatabaseTableNode(String tn, Connection con, DefaultTreeModel model) {
		this.tableName = tn;
		this.model = model;
		this.c = con;

		// The instance initializer that creates jpm has already run before this constructor body,
		// so init can add items to it; the listeners read the name and connection later through
		// the getters.
		init();
	}
	/**
	 * Opened and closed states share the single table icon loaded in the static initializer.
	 */
	public Icon getOpenedIcon() {
		return icon;
	}
	public Icon getClosedIcon() {
		return icon;
	}
	public String getTableName() {
		return tableName;
	}
	public Connection getConnection() {
		return c;
	}
	/**
	 * Created in an instance initializer, which runs before every constructor body.
	 */
	private final JPopupMenu jpm;
	{
		jpm = new JPopupMenu();
	}
	private void init() {
		AbstractButton item;
		jpm.add(item = new JMenuItem("Open"));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					java.sql.Statement s =
						getConnection().createStatement();
					// Every column is selected; the result set stays open here and is read to the
					// end by the filler thread started below.
					final java.sql.ResultSet rs =
						s.executeQuery(new StringBuffer("select * from ").append(getTableName()).toString());
					java.sql.ResultSetMetaData md = rs.getMetaData();
					final javax.swing.table.DefaultTableModel tm =
						new javax.swing.table.DefaultTableModel();
					// JDBC column indexes start at 1, so a table with 3 columns adds metadata
					// columns 1, 2 and 3 as model columns 0, 1 and 2.
					for (int i = 1; i <= md.getColumnCount(); i++) {
						tm.addColumn(md.getColumnName(i));
					}
					JTable jTable = new JTable(tm);
					JFrame frame = new JFrame(getTableName());
					JComponent jScrollPane = new JScrollPane(jTable);
					
					frame.setIconImage(((ImageIcon)com.dallalin.util.swing.Helper.makeIcon(
						com.dallalin.ejb.wizard.deployment.node.DeploymentDescriptorNode.class, "icons/logo.gif"
					)).getImage());
					
					frame.getContentPane().setLayout(new BorderLayout());
					frame.getContentPane().add(jScrollPane, BorderLayout.CENTER);
					jTable.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
					frame.pack();
					// The window is shown before any row is read; rows appear as the background
					// thread queues them.
					frame.setVisible(true);

					// fill the table in the background, row by row
					new Thread(new Runnable() {
						public void run() {
							try {
								while (rs.next()) {
									// Each row gets a fresh array because the array is handed to a
									// later event-thread task, and reusing one array would let
									// queued tasks see overwritten values.
									final Object[] rd =
										new Object[md.getColumnCount()];
									for (int column = 1;
										column <= md.getColumnCount();
										column++) {
										// Result set column n goes to slot n-1 of the row array.
										rd[column - 1] =
											rs.getObject(column);
									}
									// The model is changed through invokeLater, so rows are added
									// on the Swing event thread and in the order they were read.
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											tm.addRow(rd);
										}
									});
								}
								// Closed only once every row has been read.
								rs.close();
							} catch (java.sql.SQLException sql) {
								sql.printStackTrace();
								// Any SQL failure while reading rows ends the whole application
								// with status 1.
								System.exit(1);
							}
						}
					}).start();

				} catch (java.sql.SQLException sql) {
					sql.printStackTrace();
					System.exit(1);
				}
			}
		});
		jpm.add(new JSeparator());
		jpm.add(item = new JMenuItem("Create Bean"));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// createBean runs on its own thread rather than on the event thread that delivers
				// this action.
				new Thread(new Runnable() {
					public void run() {
						createBean();
					}
				}).start();
			}
		});
	}

	/**
	 * Builds field descriptions from this node's children, lets the user adjust the generation
	 * settings in a dialog, then writes and compiles the bean sources. Every child must be a
	 * DatabaseFieldNode and the user object a DatabaseTable, or the casts throw
	 * ClassCastException.
	 */
	private void createBean() {
		Trace.method();
		try {
			CodeGen cg = new EntityBeanCodeGen();
			TypeHelper th = new TypeHelper();

			final DatabaseTable dt = (DatabaseTable) getUserObject();

			// Package and both directories start from the UI preferences and can be changed in the
			// dialog below.
			cg.setPackageName(
				ProviderMain.getUIPrefs().getProperty(
					"ProviderBrowser.codegen.package"));
			cg.setOutputDirectory(
				ProviderMain.getUIPrefs().getProperty(
					"ProviderBrowser.codegen.outputDir"));
			cg.setClassDirectory(
				ProviderMain.getUIPrefs().getProperty(
					"ProviderBrowser.codegen.classDir"));

			// The default bean name is the table name in lower case, so table ORDERS gives orders.
			cg.setClassName(tableName.toLowerCase());

			Enumeration children = this.children();
			Vector pk = new Vector();
			Vector fields = new Vector();
			Vector imported = new Vector();
			// Each child goes into one group: primary key columns only into pk, foreign key
			// columns into both fields and imported, and all others only into fields.
			while (children.hasMoreElements()) {
				DatabaseFieldNode fn =
					(DatabaseFieldNode) children.nextElement();
				Trace.trace(new StringBuffer("fn: ").append(fn.getDisplayName()).toString());
				try {
					if (fn.getPrimaryKey()) {
						Trace.trace("fn.getPrimaryKey() is true");
						// The primary key description class is chosen per database product: the
						// preference key Database.PrimaryKeyFieldInfo. followed by the product
						// name gives a class name, which is loaded and created through its
						// no-argument constructor.
						PrimaryKeyFieldInfo primary =
							(PrimaryKeyFieldInfo) Class
								.forName(
									ProviderMain.getUIPrefs().getProperty(new StringBuffer("Database.PrimaryKeyFieldInfo.").append(dt.getDatabaseProduct()).toString()
								))
								.newInstance();
						Trace.trace(new StringBuffer("primary: ").append(primary.getClass().getName()).toString());
						primary.setTable(dt.getTable());
						primary.setFieldName(fn.getDisplayName());

						// The Java type is looked up by TypeHelper from the connection, table,
						// column name and column type.
						primary.setFieldType(
							th.getJavaTypeName(
								getConnection(),
								getTableName(),
								fn.getDisplayName(),
								fn.getType()));
						primary.setNullable(fn.getNullable());
						pk.addElement(primary);
						// Skipping the foreign key check means a column that is both primary and
						// foreign key is treated only as primary key.
						continue;
					} else {
						Trace.trace("fn.getPrimaryKey() is false");
					}
					if (dt.isForeignKey(fn.getDisplayName())) {
						Trace.trace(new StringBuffer("dt.isForeignKey(").append(fn.getDisplayName()).append(")").toString());
						// An imported field is typed after the referenced table: the referenced
						// table name passed through Field.capitalize is its type, and the raw
						// table name is passed too.
						Column pkc =
							dt
								.getForeignKey(fn.getDisplayName())
								.getImportedPrimaryKey();
						FieldInfo foreign =
							new ImportedFieldInfo(
								fn.getDisplayName(),
								Field.capitalize(pkc.getTable()),
								fn.getNullable(),
								pkc.getTable());
						fields.addElement(foreign);
						imported.addElement(foreign);
						continue;
					} else {
						fields.addElement(
							new DefaultFieldInfo(
								fn.getDisplayName(),
								th.getJavaTypeName(
									getConnection(),
									getTableName(),
									fn.getDisplayName(),
									fn.getType()),
								fn.getNullable()));
					}
				} catch (Exception e) {
					// A failure on any single field shows an error dialog and abandons the whole
					// creation before anything is written.
					com.dallalin.util.swing.Helper.showErrorDialog(
						"FieldInfo",
						e);
					return;
				}
			}
			Trace.trace(new StringBuffer("pk.size: ").append(pk.size()).append(", fi.size: ").append(fields.size()).toString());

			// The vectors are copied into arrays because the code generator and the table models
			// take FieldInfo arrays.
			FieldInfo[] primarykeys = new FieldInfo[pk.size()];
			pk.copyInto(primarykeys);
			FieldInfo[] fieldinfos = new FieldInfo[fields.size()];
			fields.copyInto(fieldinfos);
			FieldInfo[] importedfields = new FieldInfo[imported.size()];
			imported.copyInto(importedfields);

			// display some option dialog
			JLabel nLabel = new JLabel("Bean name: ", javax.swing.SwingConstants.RIGHT);
			final JTextField nText = new JTextField(20);
			nLabel.setDisplayedMnemonic('N');
			nLabel.setLabelFor(nText);
			nText.setText(cg.getClassName());
			nText.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					nText.setText(((JTextField) ae.getSource()).getText());
				}
			});
			JLabel packLabel = new JLabel("Package: ", javax.swing.SwingConstants.RIGHT);
			final JTextField packText = new JTextField(20);
			packLabel.setDisplayedMnemonic('P');
			packLabel.setLabelFor(packText);
			packText.setText(cg.getPackageName());
			packText.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					packText.setText(
						((JTextField) ae.getSource()).getText());
				}
			});
			JLabel outLabel = new JLabel("Output Directory: ", javax.swing.SwingConstants.RIGHT);
			final JTextField outText = new JTextField(20);
			outLabel.setDisplayedMnemonic('O');
			outLabel.setLabelFor(outText);
			outText.setText(cg.getOutputDirectory());
			outText.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					outText.setText(((JTextField) ae.getSource()).getText());
				}
			});
			JLabel classLabel = new JLabel("Class Directory: ", javax.swing.SwingConstants.RIGHT);
			final JTextField classText = new JTextField(20);
			classLabel.setDisplayedMnemonic('C');
			classLabel.setLabelFor(classText);
			classText.setText(cg.getClassDirectory());
			classText.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					classText.setText(((JTextField) ae.getSource()).getText());
				}
			});

			JLabel keyLabel = new JLabel("Primary Key:", javax.swing.SwingConstants.RIGHT);
			JTable keyTable =
				new JTable(new FieldInfoTableModel(primarykeys));
			keyTable.setAutoResizeMode(keyTable.AUTO_RESIZE_LAST_COLUMN);
			keyTable.sizeColumnsToFit(-1);
			keyLabel.setDisplayedMnemonic('P');
			keyLabel.setLabelFor(keyTable);

			// options is the dialog body, with the label and text grid at NORTH and the key tables
			// at CENTER.
			JComponent options = new javax.swing.JPanel(false);
			options.setLayout(new BorderLayout());
			JComponent panel = new javax.swing.JPanel(false);
			// names and texts sit side by side, each a one-column grid, so the four labels line up
			// row by row with their four text fields.
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			options.add(
				panel,
				BorderLayout.NORTH);
			JComponent names = new javax.swing.JPanel(false);
			names.setLayout(new GridLayout(0, 1));
			names.add(nLabel);
			names.add(packLabel);
			names.add(outLabel);
			names.add(classLabel);
			JComponent texts = new javax.swing.JPanel(false);
			texts.setLayout(new GridLayout(0, 1));
			texts.add(nText);
			texts.add(packText);
			texts.add(outText);
			texts.add(classText);
			panel.add(names);
			panel.add(texts);

			JComponent pfield = new javax.swing.JPanel(false);
			pfield.setLayout(new BorderLayout());

			JComponent panel2 = new javax.swing.JPanel(false);
			panel2.setLayout(new BorderLayout());

			JPanel box = new JPanel(false);
			box.setLayout(new BorderLayout());
			box.setBorder(new TitledBorder(LineBorder.createBlackLineBorder(), "Primary Key"));
			box.add(new SizedScrollPane(keyTable), BorderLayout.CENTER);
			// With imported keys present, the primary key box moves to WEST so the imported key
			// box can take EAST; without them it fills the center.
			panel2.add(box, importedfields.length > 0 ? BorderLayout.WEST : BorderLayout.CENTER);

			if (importedfields.length > 0) {
				JPanel box2 = new JPanel(false);
				box2.setLayout(new BorderLayout());
				box2.setBorder(new TitledBorder(LineBorder.createBlackLineBorder(), "Imported Keys"));
				JTable t2 = new JTable(new FieldInfoTableModel(importedfields));
				box2.add(new SizedScrollPane(t2), BorderLayout.CENTER);
				panel2.add(box2, BorderLayout.EAST);
			}

			// panel's parent is options, so this puts the key tables at the CENTER of options,
			// below the name fields.
			panel.getParent().add(panel2, BorderLayout.CENTER);

			final String[] options_ = new String[] { "Create", "Cancel" };

			// showOptionDialog returns the chosen option's index, 0 for Create or 1 for Cancel, or
			// -1 when the dialog is closed, so every value but 0 does nothing.
			switch (JOptionPane
				.showOptionDialog(
					null,
					options,
					"Create Bean...",
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.INFORMATION_MESSAGE,
					null,
					options_,
					options_[0])) {
				case 0 : {
					// generate and compile everything
					{
						// the names and directories as the user left them in the dialog
						cg.setClassName(nText.getText());
						cg.setPackageName(packText.getText());
						cg.setOutputDirectory(outText.getText());
						cg.setClassDirectory(classText.getText());
						// The primary key class, remote interface, home interface and bean
						// implementation are all written before anything is compiled.
						cg.writePrimaryKeyImplementation(primarykeys);
						cg.writeRemoteInterface(fieldinfos);
						cg.writeHomeInterface(primarykeys, fieldinfos);
						cg.writeBeanImplementation(primarykeys, fieldinfos);
						// Compiler output is gathered in memory so it can be shown in a window
						// when compile returns false.
						ByteArrayOutputStream baos =
							new ByteArrayOutputStream();
						if (cg.compile(new PrintStream(baos))) {
							// The deployer window is built on the event thread.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									try {
										JFrame jf =
											new JFrame(
												new StringBuffer(
													Field.capitalize(
														getTableName())).append(
													" - Deployer").toString());
										DeploymentBrowser db =
											new DeploymentBrowser();
										jf
											.addWindowListener(
												new WindowAdapter() {
											// On close the window position and size go under the
											// ProviderMain.frame keys, the same keys read below to
											// place the window, so the next deployer window opens
											// where this one was closed.
											public void windowClosing(
												WindowEvent we) {
												try {
													Component c =
														we
															.getWindow();
													ProviderMain
														.getUIPrefs()
														.getProperties()
														.put(
														"ProviderMain.frame.loc.x",
														String
															.valueOf(
																c
																	.getLocationOnScreen()
																	.x));
													ProviderMain
														.getUIPrefs()
														.getProperties()
														.put(
														"ProviderMain.frame.loc.y",
														String
															.valueOf(
																c
																	.getLocationOnScreen()
																	.y));
													ProviderMain
														.getUIPrefs()
														.getProperties()
														.put(
														"ProviderMain.frame.HEIGHT",
														String
															.valueOf(
																c
																	.getSize()
																	.height));
													ProviderMain
														.getUIPrefs()
														.getProperties()
														.put(
														"ProviderMain.frame.WIDTH",
														String
															.valueOf(
																c
																	.getSize()
																	.width));
												} catch (Exception e) {
													e.printStackTrace();
													System.exit(1);
												}
											}
										});

										jf.setIconImage(
											((ImageIcon)
												com.dallalin.util.swing.Helper.makeIcon(
													com.dallalin.ejb.wizard.deployment.node.DeploymentDescriptorNode.class, "icons/logo.gif"
											)).getImage());
										
										jf.getContentPane().setLayout(
											new BorderLayout());
										jf.getContentPane().add(
											db,
											BorderLayout.CENTER);
										// A missing preference key makes parseInt throw
										// NumberFormatException, which the catch below turns into
										// an exit with status 1.
										jf.setLocation(
											Integer
												.parseInt(
													ProviderMain
														.getUIPrefs()
														.getProperties()
														.getProperty(
														"ProviderMain.frame.loc.x")),
											Integer
												.parseInt(
													ProviderMain
														.getUIPrefs()
														.getProperties()
														.getProperty(
														"ProviderMain.frame.loc.y")));
										jf.setSize(
											Integer
												.parseInt(
													ProviderMain
														.getUIPrefs()
														.getProperties()
														.getProperty(
														"ProviderMain.frame.WIDTH")),
											Integer
												.parseInt(
													ProviderMain
														.getUIPrefs()
														.getProperties()
														.getProperty(
														"ProviderMain.frame.HEIGHT")));
										jf.setVisible(true);

										Trace.trace(new StringBuffer("db=").append(db).toString());
										if (db == null) {
											Trace.trace("db is null");
											return;
										}
										// load the just-created bean class
										String clazz =
											new StringBuffer(
													cg
														.getPackageName())
												.append(
													'.')
												.append(
													Field.capitalize(
														cg.getClassName()))
												.append(
													"Bean").toString();
										Trace.trace(new StringBuffer("loading ").append(clazz).toString());
										// Class.forName resolves the name through this class's
										// class loader, so the compiled class must be reachable
										// from it.
										db.addBean(Class.forName(clazz));
										Trace.trace(new StringBuffer("loaded ").append(clazz).toString());
	
										// Invalidating the browser and its parent and then
										// validating the main frame lays the containers out again
										// with the added bean.
										db.invalidate();
										db.getParent().invalidate();
										ProviderMain.getFrame().validate();
										Trace.trace("repainted");
									} catch (Exception e) {
										e.printStackTrace();
										System.exit(1);
									}
								}
							});
						} else {
							// show the compiler output
							JFrame jf = new JFrame("Compilation");
							// The compiler output bytes are decoded with the platform default
							// charset.
							JTextArea jta =
								new JTextArea(
									new String(baos.toByteArray()));
							JComponent jsp = new JScrollPane(jta);
							
							jf.setIconImage(((ImageIcon)com.dallalin.util.swing.Helper.makeIcon(
										com.dallalin.ejb.wizard.deployment.node.DeploymentDescriptorNode.class, "icons/logo.gif"
										)).getImage());
										
							// pack uses this 200 by 200 preferred size, but the setSize below then
							// replaces the packed size.
							jsp.setPreferredSize(new Dimension(200, 200));
							jf.getContentPane().setLayout(new BorderLayout());
							jf.getContentPane().add(jsp, BorderLayout.CENTER);
							jf.pack();
							jf.addWindowListener(new WindowAdapter() {
								// Bounds go under the DatabaseTableNode.compilation keys, which
								// the code below reads to place the next compilation window.
								public void windowClosing(WindowEvent we) {

									Component c = we.getWindow();
									ProviderMain.getUIPrefs().getProperties().put(
										"DatabaseTableNode.compilation.loc.x",
										String.valueOf(
										c.getLocationOnScreen().x));
									ProviderMain.getUIPrefs().getProperties().put(
										"DatabaseTableNode.compilation.loc.y",
										String.valueOf(
										c.getLocationOnScreen().y));
									ProviderMain.getUIPrefs().getProperties().put(
										"DatabaseTableNode.compilation.HEIGHT",
										String.valueOf(
										c.getSize().height));
									ProviderMain.getUIPrefs().getProperties().put(
										"DatabaseTableNode.compilation.WIDTH",
										String.valueOf(
										c.getSize().width));
								}
							});
							jf.setLocation(
								Integer.parseInt(
									ProviderMain
										.getUIPrefs()
										.getProperties()
										.getProperty(
									"DatabaseTableNode.compilation.loc.x")),
								Integer.parseInt(
									ProviderMain
										.getUIPrefs()
										.getProperties()
										.getProperty(
									"DatabaseTableNode.compilation.loc.y")));
							jf.setSize(
								Integer.parseInt(
									ProviderMain
										.getUIPrefs()
										.getProperties()
										.getProperty(
									"DatabaseTableNode.compilation.WIDTH")),
								Integer.parseInt(
									ProviderMain
										.getUIPrefs()
										.getProperties()
										.getProperty(
									"DatabaseTableNode.compilation.HEIGHT")));
							jf.setVisible(true);
						}
					}
					break;
				}
				default :
					break;
			}
		} catch (IOException ioe) {
			// An IOException from writing or compiling the sources ends the application with
			// status 1.
			ioe.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Returns the same menu instance each time, holding whatever items init added.
	 */
	public javax.swing.JPopupMenu getContextPopupMenu() {
		return jpm;
	}
	/**
	 * The tree shows the table name as the node's label.
	 */
	public java.lang.String getDisplayName() {
			Trace.method();
		return tableName;
	}
	public DatabaseTableNode() {
		tableName = null;
		model = null;
		c = null;
	}

	/**
	 * One icon for all table nodes, loaded once when the class is initialized.
	 */
	private final static Icon icon;
	static {
		icon =
			Helper
				.makeIcon(
					com.dallalin.ejb.wizard.deployment.node.DeploymentEnvironmentPropertiesNode.class,
					"icons/table.gif");
	}
	private String pkg, outdir;
	
}
