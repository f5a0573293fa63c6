/*
 * A tree node for one database schema that fills in its tables and columns from JDBC metadata when
 * expanded, working on a background thread. One columns query is walked row by row, and the rows
 * are grouped by table name. The first row of each table creates a table node whose DatabaseTable
 * carries product and driver details, primary keys and imported foreign keys. Every row then adds
 * a field node flagged from those keys. All tree changes go through the shared DefaultTreeModel on
 * the Swing event thread via invokeLater.
 */
package com.dallalin.ejb.wizard.provider.node;

import com.dallalin.ejb.wizard.provider.model.Column;
import com.dallalin.ejb.wizard.provider.model.DatabaseTable;
import com.dallalin.ejb.wizard.provider.model.ForeignKey;
import com.dallalin.ejb.wizard.provider.model.PrimaryKey;
import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

public class DatabaseSchemaNode extends DefaultNode {

	/**
	 * Passed unchanged to every metadata call; in JDBC a null catalog or schema means that part is
	 * not used to narrow the search.
	 */
	private final String catalog;

	private final String schema;

	private final DefaultTreeModel model;

	private final Connection connection;

	/**
	 * Built once per class. The icon is resolved relative to DeploymentEnvironmentPropertiesNode.
	 */
	private static final Icon icon =
		Helper.makeIcon(
			com.dallalin.ejb.wizard.deployment.node.DeploymentEnvironmentPropertiesNode.class,
			"icons/schema.gif");

	/**
	 * The same icon is used whether the node is open or closed.
	 */
	public Icon getOpenedIcon() {

		return icon;

	}

	public Icon getClosedIcon() {

		return icon;

	}

	public String getDisplayName() {

		Trace.method();
		return schema;

	}

	public DatabaseSchemaNode(
		String aCatalog,
		String aSchema,
		Connection conn,
		DefaultTreeModel model) {

		this.catalog = aCatalog;
		this.schema = aSchema;
		this.model = model;
		this.connection = conn;

	}

	/**
	 * Any existing child means the schema was already loaded, so the metadata is read only on the
	 * first expansion.
	 */
	public void expand() {

		Trace.method();

		if (getChildCount() > 0) {

			return;

		}

		// Metadata queries can be slow, so they run on a new thread that is started and never
		// joined; expand returns at once.
		new Thread(new Runnable() {

			public void run() {

				try {

					DatabaseMetaData meta = connection.getMetaData();

					// The "%" patterns match every table and every column in the schema; JDBC
					// orders these rows by table and then by column position.
					ResultSet rs =
						meta.getColumns(catalog, schema, "%", "%");

					rs.getMetaData();

					// Maps each table name to its node, so the second and later columns of a table
					// reuse the node made for its first column.
					Hashtable tableNodes = new Hashtable();

					while (rs.next()) {

						String tbl = rs.getString("TABLE_NAME");

						Trace.trace("table: " + tbl);

						DatabaseTableNode tableNode;

						if (tableNodes.containsKey(tbl)) {

							tableNode =
								(DatabaseTableNode)tableNodes.get(tbl);

						} else {

							tableNode =
								new DatabaseTableNode(
									tbl,
									connection,
									model);

						}

						// keys and table details are read once, on the first column of each table
						if (!tableNodes.containsKey(tbl)) {

							tableNodes.put(tbl, tableNode);

							// The insert index is read when the runnable runs on the event thread,
							// so tables are appended in the order they were posted.
							SwingUtilities
								.invokeLater(new Runnable() {
								public void run() {

									model.insertNodeInto(
										tableNode,
										DatabaseSchemaNode.this,
										getChildCount());

								}

							});

							DatabaseTable table =
								new DatabaseTable(catalog, schema, tbl);

							table.setDatabaseProduct(
								meta.getDatabaseProductName());
							table.setDatabaseVersion(
								meta.getDatabaseProductVersion());
							table.setDriverName(meta.getDriverName());
							table.setDriverVersion(
								meta.getDriverVersion());

							// The DatabaseTable stored here is read back for every column of this
							// table, including the first.
							tableNode.setUserObject(table);

							// Keys are loaded before any column of the table is added, so
							// isPrimaryKey and isForeignKey below can answer for every column.
							ResultSet rsPK =
								meta.getPrimaryKeys(
									catalog,
									schema,
									tbl);

							while (rsPK.next()) {

								String pkColumn =
									rsPK.getString("COLUMN_NAME");

								Trace.trace(
									"primary key column: "
										+ pkColumn);

								table.addPrimaryKey(
									new PrimaryKey(
										catalog,
										schema,
										tbl,
										pkColumn));

							}

							rsPK.close();

							Trace.trace(
								"getting imported keys for: "
									+ tbl);

							ResultSet rsFK =
								meta.getImportedKeys(
									catalog,
									schema,
									tbl);

							// Each row is one column pair; a foreign key over two columns gives
							// two rows with the same FK_NAME.
							while (rsFK.next()) {

								Column primaryColumn = new Column();
								primaryColumn.setCatalog(
									rsFK.getString("PKTABLE_CAT"));
								primaryColumn.setSchema(
									rsFK.getString("PKTABLE_SCHEM"));
								primaryColumn.setTable(
									rsFK.getString("PKTABLE_NAME"));
								primaryColumn.setName(
									rsFK.getString("PKCOLUMN_NAME"));

								Column foreignColumn = new Column();
								foreignColumn.setCatalog(
									rsFK.getString("FKTABLE_CAT"));
								foreignColumn.setSchema(
									rsFK.getString("FKTABLE_SCHEM"));
								foreignColumn.setTable(
									rsFK.getString("FKTABLE_NAME"));
								foreignColumn.setName(
									rsFK.getString("FKCOLUMN_NAME"));

								String fkName = rsFK.getString("FK_NAME");

								table.addForeignKey(
									new ForeignKey(
										primaryColumn,
										foreignColumn,
										fkName));

							}

							rsFK.close();

						}

						String col = rs.getString("COLUMN_NAME");
						short dataType = rs.getShort("DATA_TYPE");
						// Only columnNoNulls counts as not nullable; columnNullableUnknown is
						// treated as nullable.
						boolean nullable =
							rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls ? false : true;

						DatabaseTable table =
							(DatabaseTable)tableNode.getUserObject();

						table.addColumn(
							new Column(col, dataType, nullable));

						Trace.trace("field: " + col);

						final DatabaseFieldNode child =
							new DatabaseFieldNode(
								col,
								dataType,
								nullable,
								model);

						child.setPrimaryKey(
							table.isPrimaryKey(col));

						child.setForeignKey(
							table.isForeignKey(col));

						// The child's index in its table is also taken on the event thread, after
						// that table's own insert was posted.
						SwingUtilities
							.invokeLater(new Runnable() {
							public void run() {

								model.insertNodeInto(
									child,
									tableNode,
									tableNode.getChildCount());

							}

						});

					}

					rs.close();

				} catch (SQLException sqle) {

					JOptionPane.showMessageDialog(
						null,
						new Object[] { "Error", sqle.toString()});

				}

			}

		})
			.start();

	}

}
