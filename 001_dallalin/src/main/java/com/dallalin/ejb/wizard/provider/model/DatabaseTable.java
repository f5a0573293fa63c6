/*
 * Gathers one table's catalog, schema and name with its columns, primary keys and foreign keys,
 * and keeps driver and database details for diagnostics. Columns and each kind of key are kept in
 * their own Hashtable keyed by name, so adding an entry under an existing name replaces the
 * earlier one. The enumeration getters return only the names, which are then passed to the
 * matching get method to reach the object.
 */
package com.dallalin.ejb.wizard.provider.model;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds primary key, foreign key and column meta-data about a database table.
 */
public class DatabaseTable 
{
    /**
     * main table is the one the EJB is mapped to
     */
    private String        name;
    private String        catalog;
    private String        schema;

    // keys and columns of the table
    private Hashtable     primary;
    /**
     * Foreign keys are keyed by the name of their local column (ForeignKey.getColumn), not by a
     * key name, so this table holds at most one foreign key per column.
     */
    private Hashtable     foreign;
    private Hashtable     columns;

    // diagnostic info
    private String dbProduct;
    private String dbVersion;
    private String driverName;
    private String driverVersion;

    /**
     * a database descrption/mapping for a primary table
     */
    public DatabaseTable(String catalog, String schema, String mainTable)
    {
        // All three tables start empty, so lookups return null and the enumerations are empty
        // until keys and columns are added.
        primary = new Hashtable();
        foreign = new Hashtable();
        columns = new Hashtable();
        this.catalog = catalog;
        this.schema  = schema;
        this.name    = mainTable;
    }

    /////////////// catalog and schema
    public String getCatalog()
    {
        return catalog;
    }
    public void setCatalog(String xcatalog)
    {
        catalog = xcatalog;
    }

    public String getSchema()
    {
        return schema;
    }
    public void setSchema(String xschema)
    {
        schema = xschema;
    }

    /////////////// table
    public String getTable()
    {
        return name;
    }
    public void setTable(String xname)
    {
        name = xname;
    }

    /////////////// primary keys
    public void addPrimaryKey(PrimaryKey key)
    {
        // Hashtable rejects null keys, so a key whose name is null throws NullPointerException
        // here.
        primary.put(key.getName(),key);
    }
    public PrimaryKey getPrimaryKey(String name)
    {
        return (PrimaryKey)primary.get(name);
    }
    public boolean isPrimaryKey(String name)
    {
        return primary.containsKey(name);
    }
    public Enumeration getPrimaryKeys()
    {
        // Yields names in no fixed order; the PrimaryKey objects come from getPrimaryKey.
        return primary.keys();
    }

    /////////////// foreign keys
    public void addForeignKey(ForeignKey key)
    {
        foreign.put(key.getColumn(),key);
    }
    public ForeignKey getForeignKey(String fkcolumn)
    {
        return (ForeignKey)foreign.get(fkcolumn);
    }
    public boolean isForeignKey(String name)
    {
        return foreign.containsKey(name);
    }
    public Enumeration getForeignKeys()
    {
        return foreign.keys();
    }

    /////////////// columns
    public void addColumn(Column column)
    {
        columns.put(column.getName(),column);
    }
    public Column getColumn(String name)
    {
        return (Column)columns.get(name);
    }
    public Enumeration getColumns()
    {
        // Like the key getters, this yields column names only, in no fixed order.
        return columns.keys();
    }
    /////////////// diagnostics
    public void setDriverName(String s)
    {
        // The four diagnostic values stay null until their setters are called; nothing in this
        // class fills them from a connection.
        driverName = s;
    }
    public void setDriverVersion(String s)
    {
        driverVersion = s;
    }
    public String getDriverName()
    {
        return driverName;
    }
    public String getDriverVersion()
    {
        return driverVersion;
    }
    public void setDatabaseProduct(String s)
    {
        dbProduct = s;
    }
    public void setDatabaseVersion(String s)
    {
        dbVersion = s;
    }
    public String getDatabaseProduct()
    {
        return dbProduct;
    }
    public String getDatabaseVersion()
    {
        return dbVersion;
    }
}
