package com.dallalin.ejb.wizard.provider;

import com.dallalin.util.Trace;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Empty implementation of CodeGen.
 */

public class DefaultCodeGen implements CodeGen {
  /**
   * The setters store values unchanged, null included. Each getter returns null until its setter
   * has been called.
   */
  private String name;
  private String pkg;
  private String directory;
  private String classDirectory;
  
  
  /**
   * Sets the name of the bean class.
   *
   * @param name the name of the bean class
   */
  
  public void setClassName (String name) {
    Trace.method(name);
    this.name = name;
  }

  /**
   * Returns the name of the bean class.
   *
   * @return the name of the bean class
   */

  public String getClassName () {
    Trace.method();
    return name;
  }

  /**
   * Sets the package name of the bean.
   * @param name the package name
   */
  
  public void setPackageName (String name) {
    Trace.method(name);
    pkg = name;
  }

  /**
   * Returns the package name of the bean.
   * @return the package name
   */
  
  public String getPackageName () {
    Trace.method();
    return pkg;
  }
  
  /**
   * Sets the name of the output directory for generated source code.
   * @param directory the output directory 
   */
  
  public void setOutputDirectory (String directory) {
    Trace.method(directory);
    this.directory = directory;
  }

  /**
   * Returns the name of the output directory for generated source code.
   * @return the name of the output directory
   */
  
  public String getOutputDirectory () {
    Trace.method();
    return directory;
  }

  /**
   * Sets the name of the class directory for generated class files.
   * @param directory the class directory 
   */
  
  public void setClassDirectory (String directory) {
    Trace.method(directory);
    this.classDirectory = directory;
  }

  /**
   * Returns the name of the class directory for generated class files.
   * @return the name of the class directory
   */
  
  public String getClassDirectory () {
    Trace.method();
    return classDirectory;
  }

  /**
   * Writes the primary key class(es) from the deployment tree's <code>EJBeans</code>.
   * @param fieldInfos the bean information
   */
  
  public void writePrimaryKeyImplementation (FieldInfo[] fieldInfos) throws IOException {
    // No file is written and no IOException is ever thrown. The other write methods behave the
    // same way.
    Trace.method();
  }

  /**
   * Writes the remote interface(s) from the deployment tree's <code>EJBeans</code>.
   * @param fieldInfos the bean information
   */
  
  public void writeRemoteInterface (FieldInfo[] fieldInfos) throws IOException {
    Trace.method();
  }

  /**
   * Writes the home interface(s) from the deployment tree's <code>EJBeans</code>.
   * @param fieldInfos the bean information
   */
  
  public void writeHomeInterface (FieldInfo[] fieldInfos, FieldInfo[] primaryKeyFieldInfos) throws IOException {
    Trace.method();
  }

  /**
   * Writes the bean's implementation from the deployment tree's EJBeans.
   * @param fieldInfos the bean information
   * @param primaryKeyFieldInfos the primary key information
   */
  
  public void writeBeanImplementation (FieldInfo[] fieldInfos, FieldInfo[] primaryKeyFieldInfos) throws IOException {
    Trace.method();
  }

  /**
   * Compiles the generated source code.
   * @param out the output for the compile's output
   * @return the success of the compilation 
   */
  
  public boolean compile (PrintStream out) {
    Trace.method();
    // This always returns false, so a caller sees compilation as failed. Nothing is written to
    // out.
    return false;
  }
}
