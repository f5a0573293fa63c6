package com.dallalin.ejb.wizard.provider.model;

/**
 * A column of a table's primary key; DatabaseTable keeps it under its column name.
 */
public class PrimaryKey extends Column
{
    public PrimaryKey(String catalog, String schema, String table, String column)
    {
        setCatalog(catalog);
        setSchema(schema);
        setTable(table);
        setName(column);
    }
}
