package com.dallalin.ejb.wizard.provider;

import com.dallalin.util.Trace;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

/**
 * Converts database types to java types
 */
public class TypeHelper
{
    /**
     * Shared by every TypeHelper instance; it is filled once from type.properties, and the
     * initialized flag guards that.
     */
    static Properties properties = new Properties();
    static boolean initialized;

    /**
     * gets the property defined for tyn, first for the driver and its version,
     * then for the driver, then for the type name alone
     */
    private String getProperty(Connection c, String tyn) throws IOException, SQLException
    {
        Trace.method(c.toString()+","+tyn);
        //
        // initialize
        initialize();

        // first see if more specific driver property is available
        DatabaseMetaData dmd = c.getMetaData();
        // An unescaped space would end a key in a properties file, so driver names are dotted. For
        // example, "My Driver" 1.2 with VARCHAR gives "My.Driver.1.2.VARCHAR".
        String dname = dmd.getDriverName().replace(' ','.');
        String dpropname = 
            dname+'.'+
            dmd.getDriverMajorVersion()+'.'+
            dmd.getDriverMinorVersion()+
            '.'+tyn;

        Trace.trace("searching for: "+dpropname);
        // Lookup order is driver plus version, then driver alone, then the bare type name. The
        // first key found wins.
        if (properties.containsKey(dpropname))
        {
            return (String) properties.get(dpropname);
        }
        else
        {
            // use default for this driver
            String name = dname+'.'+tyn;
            Trace.trace("searching for: "+name);
            if (properties.containsKey(name))
                return (String) properties.get(name);
            else
            {
                // use default of the type here
                name = tyn;
                Trace.trace("searching for: "+name);
                if (properties.containsKey(name))
                    return (String) properties.get(name);
                else
                {
                    // should never get here 
                    name = tyn;
                    Trace.trace("failed to find: "+name);
                    // Returns an empty string rather than null when no key matches. An empty tyn
                    // from getName for an unmapped id ends here unless "" is itself a key.
                    return "";
                }
            }
        }

    }


    /**
     * gets the corresponding java type
     */
    public String getJavaTypeName(Connection c, String table, String columnName, short tid)
        throws IOException, SQLException
    {
        Trace.method(c.toString() + ',' + table + ',' + columnName + ','+ tid);
        //
        // initialize
        initialize();

        // get type name from id
        String tyn = getName(tid);
        Trace.trace("tyn: "+tyn);

        // for Oracle Lite, NUMERIC needs the column info from getColumns()
        // to tell whether it holds a real or an int
        if (c.getMetaData().getDatabaseProductName().equals("Oracle Lite ORDBMS") &&
           tyn.equalsIgnoreCase("NUMERIC"))
        {
            // get metadata specific to this table/column
            ResultSet xrs = c.getMetaData().getColumns(null,"",table,columnName);

            Trace.trace("got rs");

            // there should only be one column that matches this
            xrs.next();
            // The column label is read from the DECIMAL_DIGITS property, so it can be overridden
            // per driver. Any fractional digits map to double, and none map to int.
            int decimalDigits = xrs.getInt(getProperty(c,"DECIMAL_DIGITS"));
            if (decimalDigits > 0) return "double";
            return "int";
        }
        else
        {
            // All other products and types take the type.properties mapping unchanged.
            return getProperty(c,tyn);
        }
    }

    /**
     * intializes the map
     */
    synchronized private void initialize() throws IOException
    {
        Trace.method();
        //
        // load map
        if (!initialized)
        {
            Trace.trace("initializing");
            properties.load(getClass().getResourceAsStream("type.properties"));
            initialized = true;
        }
    }

    /**
     * gets the name of a sql type from the id
     */
    private String getName(short tid)
    {
        Trace.method(String.valueOf(tid));
        // Ids not listed below keep the empty name.
        String tyn = "";  // return 'untyped' if unmapped
        switch(tid)
        {
        case Types.BIGINT:
            tyn = "BIGINT";
            break;
        case Types.BINARY:
            tyn = "BINARY";
            break;
        case Types.BIT:
            tyn = "BIT";
            break;
        case Types.CHAR:
            tyn = "CHAR";
            break;
        case Types.DATE:
            tyn = "DATE";
            break;
        case Types.DECIMAL:
            tyn = "DECIMAL";
            break;
        case Types.DOUBLE:
            tyn = "DOUBLE";
            break;
        case Types.FLOAT:
            tyn = "FLOAT";
            break;
        case Types.INTEGER:
            tyn = "INTEGER";
            break;
        case Types.LONGVARBINARY:
            tyn = "LONGVARBINARY";
            break;
        case Types.LONGVARCHAR:
            tyn = "LONGVARCHAR";
            break;
        case Types.NUMERIC:
            tyn = "NUMERIC";
            break;
        case Types.REAL:
            tyn = "REAL";
            break;
        case Types.SMALLINT:
            tyn = "SMALLINT";
            break;
        case Types.TIME:
            tyn = "TIME";
            break;
        case Types.TIMESTAMP:
            tyn = "TIMESTAMP";
            break;
        case Types.TINYINT:
            tyn = "TINYINT";
            break;
        case Types.VARBINARY:
            tyn = "VARBINARY";
            break;
        case Types.VARCHAR:
            tyn = "VARCHAR";
            break;
        }
        Trace.trace("result="+tyn);
        return tyn;
    }

}
