/*
 * Base for key fields, which start with no name or type and not nullable.
 */
package com.dallalin.ejb.wizard.provider;

public abstract class PrimaryKeyFieldInfo extends DefaultFieldInfo {
  public PrimaryKeyFieldInfo() {
    super(null,null,false);
  }
}
