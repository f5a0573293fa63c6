package com.dallalin.ejb.wizard.provider;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Code generation interface.
 */

public interface CodeGen {

  /**
   * Sets the name of the bean class.
   * @param name the name of the bean class
   */
  
  public void setClassName (String name);

  /**
   * Returns the name of the bean class.
   *
   * @return the name of the bean class
   */

  public java.lang.String getClassName ();

  /**
   * Sets the package name of the bean.
   * @param name the package name
   */
  
  public void setPackageName (String name);

  /**
   * Returns the package name of the bean.
   * @return the package name
   */
  
  public String getPackageName ();

  /**
   * Sets the name of the output directory for generated source code.
   * @param directory the output directory 
   */
  
  public void setOutputDirectory (String directory);

  /**
   * Returns the name of the output directory for generated source code.
   * @return the name of the output directory
   */
  
  public String getOutputDirectory ();

  /**
   * Sets the name of the class directory for generated class files.
   * @param directory the class directory 
   */
  
  public void setClassDirectory (String directory);

  /**
   * Returns the name of the class directory for generated class files.
   * @return the name of the class directory
   */
  
  public String getClassDirectory ();

  /**
   * Writes the primary key class(es) from the deployment tree's <code>EJBeans</code>.
   * @param fieldInfos the bean information
   */
  
  public void writePrimaryKeyImplementation (FieldInfo[] fieldInfos) throws IOException;

  /**
   * Writes the remote interface(s) from the deployment tree's <code>EJBeans</code>.
   * @param fieldInfos the bean information
   */
  
  public void writeRemoteInterface (FieldInfo[] fieldInfos) throws IOException;

  /**
   * Writes the home interface(s) from the deployment tree's <code>EJBeans</code>.
   * @param fieldInfos the bean information
   */
  
  public void writeHomeInterface (FieldInfo[] fieldInfos, FieldInfo[] primaryKeyFieldInfos) throws IOException;

  /**
   * Writes the bean's implementation from the deployment tree's <code>EJBeans</code>.
   * @param fieldInfos the bean information
   */
  
  public void writeBeanImplementation (FieldInfo[] fieldInfos, FieldInfo[] primaryKeyFieldInfos) throws IOException;

  /**
   * Compiles the generated source code.
   * @param out the output for the compile's output
   * @return the success of the compilation 
   */
  
  public boolean compile (PrintStream out);
}
