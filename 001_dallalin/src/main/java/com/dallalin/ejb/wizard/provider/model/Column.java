package com.dallalin.ejb.wizard.provider.model;

/**
 * A column of a database table: where it is (catalog, schema, table), its name, its
 * java.sql.Types id and whether it may be null.
 */
public class Column
{
    private String catalog;
    private String schema;
    private String table;
    private String name;
    private short  type;
    private boolean nullable;

    public Column()
    {
    }

    public Column(String xname, short xtype, boolean xnullable)
    {
        name     = xname;
        type     = xtype;
        nullable = xnullable;
    }

    public void setCatalog(String xcatalog)
    {
        catalog = xcatalog;
    }
    public void setSchema(String xschema)
    {
        schema = xschema;
    }

    public String getTable()
    {
        return table;
    }
    public void setTable(String xtable)
    {
        table = xtable;
    }

    public String getName()
    {
        return name;
    }
    public void setName(String xname)
    {
        name = xname;
    }
}
