/*
 * Declares hooks that emit code to read or write an instance through a stream whose variable name
 * is given, failing with HelperException.
 */
package com.dallalin.generator.helpers;

import com.dallalin.generator.MethodReflector;
import com.dallalin.io.SourceCodeStyler;

public interface SessionPassivationCodeHelper extends CodeHelper {

  void codeReadInstance(SourceCodeStyler source, MethodReflector mr, String stream) throws HelperException;
  void codeWriteInstance(SourceCodeStyler source, MethodReflector mr, String stream) throws HelperException;

}
