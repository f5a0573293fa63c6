/*
 * Declares hooks that emit tracing code at the start of a method, given a described method, a name
 * or neither, plus an informational message and the end of a method.
 * RelationalPersistenceCodeHelper calls startMethod with only the styler.
 */
package com.dallalin.generator.helpers;

import com.dallalin.generator.MethodReflector;
import com.dallalin.io.SourceCodeStyler;

public interface TracingCodeHelper extends CodeHelper {

  void startMethod(SourceCodeStyler source, MethodReflector mr) throws HelperException;
  void startMethod(SourceCodeStyler source, MethodReflector mr, String methodName) throws HelperException;
  void startMethod(SourceCodeStyler source) throws HelperException;
  void startMethod(SourceCodeStyler source, String methodName) throws HelperException;
  void info(SourceCodeStyler source, String message) throws HelperException;
  void endMethod(SourceCodeStyler source, MethodReflector mr) throws HelperException;

}
