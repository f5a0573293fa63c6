/*
 * Swing table model with one row per FieldInfo, whose cells are read and written by reflection
 * over the fields declared by the runtime class of fields[0]. Column 1 holds getFieldName, and
 * every other column maps to a declared field through declaredField.
 */
package com.dallalin.ejb.wizard.provider;

import com.dallalin.util.Trace;

import javax.swing.table.AbstractTableModel;

public class FieldInfoTableModel extends AbstractTableModel {
  protected FieldInfo[] fields;
  public FieldInfoTableModel(FieldInfo[] fields) {
    Trace.method();
for(int i=0;i<fields.length;i+=1) Trace.trace("fields["+i+"]="+fields[i]);
    this.fields=fields;
  }
  public int getRowCount() {
    Trace.method();
    Trace.trace("row count: "+fields.length);
    return fields.length;
  }
  public int getColumnCount() {
    Trace.method();
    Trace.trace("column count: "+fields[0].getClass().getDeclaredFields().length+1);
    // There must be at least one row, since fields[0] fixes the layout. With three declared fields
    // this gives four columns: 0 shows field 0, 1 shows the name, and 2 and 3 show fields 1 and 2.
    return fields[0].getClass().getDeclaredFields().length+1;
  }
  public String getColumnName(int column) {
    Trace.method(String.valueOf(column));
    // Column 1 always shows the field name and is read-only. The other columns show the declared
    // fields in order.
    if(column==1) return "Field";
    return declaredField(fields[0],column).getName();
  }
  public Object getValueAt(int row,int column) {
    Trace.method(row+","+column);
    if(column==1) return fields[row].getFieldName();
    try {
      return declaredField(fields[row],column).get(fields[row]);
    }
    catch(IllegalAccessException x) {
      System.out.println("row: "+row+", column: "+column);
      x.printStackTrace();
      // An inaccessible field ends the whole program instead of showing a blank cell.
      System.exit(1);
    }
    return null;
  }
  public void setValueAt(Object o,int row,int column) {
    Trace.method(o+","+row+","+column);
    if(column==1) return;
    try {
      // A failed set is only printed, and the cell keeps its old value.
      declaredField(fields[row],column).set(fields[row],o);
    }
    catch(Exception x) {
      x.printStackTrace();
    }
  }
  /**
   * The declared field a column other than 1 shows: columns after the "Field" column show field column-1.
   */
  private static java.lang.reflect.Field declaredField(FieldInfo field,int column) {
    return field.getClass().getDeclaredFields()[column>1?column-1:column];
  }
}
