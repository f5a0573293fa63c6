package com.dallalin.ejb.wizard.provider.model;

/**
 * Describes a foreign key surfaced as a container-managed field.
 */
public class ForeignKey
{
    /**
     * The column which was a foreign key.
     */
    private Column foreignKey;

    /**
     * The corresponding column in the forign table with the primary key.
     */
    private Column importedPrimaryKey;

    private String relation;

    /**
     * The relation is left null.
     */
    public ForeignKey(Column importedPrimaryKey, Column foreignKey)
    {
        this(importedPrimaryKey, foreignKey,null);
    }

    /**
     * The imported primary key comes first, then the local foreign-key column.
     */
    public ForeignKey(Column ximportedPrimaryKey, Column xforeignKey, String xrelation)
    {
        importedPrimaryKey = ximportedPrimaryKey;
        foreignKey         = xforeignKey;
        relation           = xrelation;
    }

    /**
     * DatabaseTable uses this as the map key, so foreignKey must be set before the key is added.
     */
    public String getColumn()
    {
        return foreignKey.getName();
    }
    public void setImportedPrimaryKey(Column xiPrimaryKey)
    {
        importedPrimaryKey = xiPrimaryKey;
    }
    public Column getImportedPrimaryKey()
    {
        return importedPrimaryKey;
    }
    public void setForeignKey(Column xfkey)
    {
        foreignKey = xfkey;
    }
    public Column getForeignKey()
    {
        return foreignKey;
    }
    public void setRelation(String xrelation)
    {
        relation = xrelation;
    }
    public String getRelation()
    {
        return relation;
    }
}
