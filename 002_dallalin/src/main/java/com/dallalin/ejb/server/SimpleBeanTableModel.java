/*
 * Turns one object's readable JavaBeans properties into a read-only two-column Swing table of
 * names and string values. set introspects the object's class, calls each getter and fills the
 * parallel labels and values arrays, with rows counting the filled slots; it then fires a data
 * change so attached views reread through getRowCount and getValueAt.
 */
package com.dallalin.ejb.server;

import javax.swing.table.AbstractTableModel;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * A model class for bean storage
 */
public class SimpleBeanTableModel extends AbstractTableModel {

    int rows;

    /**
     * Parallel 200-slot arrays: slot i of each holds the name and value of one property, and only
     * slots below rows are shown.
     */
    String labels[] = new String[200];
    String values[] = new String[200];

    public int getColumnCount() { return 2; }

    public int getRowCount() { return rows; }

    public Object getValueAt(int row, int column) {
        switch( column ) {
            case 0: return labels[row];
            default: return values[row];
        }
    }

    public String getColumnName(int col) {
        return col==0 ? "Name" : "Value";
    }

    public Class getColumnClass(int columnIndex) { 
        return String.class;
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Fill the table with the readable properties of the bean; null clears it
     */
    public synchronized void set(Object bean) {
        if( bean == null ) {
            rows = 0;
            fireTableDataChanged();
            return;
        }
        BeanInfo beanInfo=null;
        try {
            System.out.println("Class is " + bean.getClass().getName());
            // Giving Object.class as the stop class leaves out properties inherited from Object,
            // such as class.
            beanInfo = Introspector.getBeanInfo(bean.getClass(), Object.class);
        } catch( IntrospectionException ie ) {
            System.out.println(ie);
            // On failure the earlier rows stay and no change event fires.
            return;
        }

        PropertyDescriptor props[] = beanInfo.getPropertyDescriptors();
        rows = 0;
        System.out.println("Properties length = " + props.length);
        for( int i=0; i<props.length; i++ ) {
            PropertyDescriptor prop = props[i];
            System.out.println("Found property");
            String propName = prop.getDisplayName();
            Method getter = prop.getReadMethod();
            // Write-only properties take no row.
            if( getter == null ) {
                System.out.println("Getter is null");
                continue;
            }
            Object value = null;
            try {
                // A getter that throws still gets a row, with a null value.
                value = getter.invoke(bean, null);
            } catch( Exception e) {
                System.out.println(e);
            }
            labels[rows] = propName;
            values[rows] = value==null ? null : value.toString();
            rows ++;
        }
        fireTableDataChanged();
    }
}
