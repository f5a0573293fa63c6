/*
 * Declares hooks that emit transaction code for a method, given the variable name of a remote
 * control; JRMPCommsCodeHelper passes "tx" to codeControl.
 */
package com.dallalin.generator.helpers;

import com.dallalin.generator.MethodReflector;
import com.dallalin.io.SourceCodeStyler;

public interface TransactionCodeHelper extends CodeHelper {

  void codeCurrent(SourceCodeStyler source, MethodReflector mr, String remoteControl) throws HelperException;
  void codeControl(SourceCodeStyler source, MethodReflector mr, String remoteControl) throws HelperException;

}
