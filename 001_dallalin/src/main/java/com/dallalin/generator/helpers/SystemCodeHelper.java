/*
 * Declares hooks that emit code to log a system exception caught in a named method, declare
 * context fields from a set of properties, and write a context getEnvironment method.
 */
package com.dallalin.generator.helpers;

import com.dallalin.generator.MethodReflector;
import com.dallalin.io.SourceCodeStyler;

import java.util.Properties;

public interface SystemCodeHelper extends CodeHelper {

  void codeLogSystemException(SourceCodeStyler source, MethodReflector mr, String methodName, String ex) throws HelperException;
  void codeContextFields(SourceCodeStyler source, Properties props) throws HelperException;
  void codeContextGetEnvironmentMethod(SourceCodeStyler source) throws HelperException;

}
