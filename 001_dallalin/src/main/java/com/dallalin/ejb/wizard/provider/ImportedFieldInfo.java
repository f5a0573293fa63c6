/*
 * Field info that also carries a Home value in a public field, so a FieldInfoTableModel shows Home
 * as its own column.
 */
package com.dallalin.ejb.wizard.provider;

public class ImportedFieldInfo extends DefaultFieldInfo {
  public String Home;
  public ImportedFieldInfo(String name,String type,boolean isNull,String home) { super(name,type,isNull);
    Home=home;
  }
  public ImportedFieldInfo(String name,String type,boolean isNull) { super(name,type,isNull);
  }
  public String getHome() {
    return Home;
  }
  public void setHome(String Home) {
    this.Home=Home;
  }
}
