package com.dallalin.ejb.wizard.provider;

/**
 * A column as the code generator takes it: its name, Java type, table and whether it may be null.
 */
public class DefaultFieldInfo implements FieldInfo {
  private String name;
  private String type;
  private String table;
  private boolean isNull;
  public DefaultFieldInfo(String name,String type,boolean isNull) {
    this.name=name;
    this.type=type;
    this.isNull=isNull;
  }
  public String getFieldName() {
    return name;
  }
  public void setFieldName(String name) {
    this.name=name;
  }
  public String getFieldType() {
    return type;
  }
  public void setFieldType(String type) {
    this.type=type;
  }
  public String getTableName() {
    return table;
  }
  public void setTable(String table) {
    this.table=table;
  }
  public boolean getNullable() {
    return isNull;
  }
  public void setNullable(boolean isNull) {
    this.isNull=isNull;
  }
}
