/*
 * Read-only view of a column's name, type, table and nullability.
 */
package com.dallalin.ejb.wizard.provider;

public interface FieldInfo {
  String getFieldName();
  String getFieldType();
  String getTableName();
  boolean getNullable();
}
