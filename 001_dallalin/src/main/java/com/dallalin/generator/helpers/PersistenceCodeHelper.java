/*
 * Declares the hooks that a persistence backend implements to emit entity-bean code: creating a
 * bean, finding one by primary key, opening a database connection, and the steps before a bean
 * loads or stores. Each hook writes through the styler it is given and reports failure as
 * HelperException.
 */
package com.dallalin.generator.helpers;

import com.dallalin.generator.MethodReflector;
import com.dallalin.io.SourceCodeStyler;

public interface PersistenceCodeHelper extends CodeHelper {

  void codeCreateBean(SourceCodeStyler source, MethodReflector mr, String bean, String pkn) throws HelperException;
  void codeFindBeanBPK(SourceCodeStyler source, MethodReflector mr, String bean, String pk, String pkn) throws HelperException;
  void codeEstablishConnection(SourceCodeStyler source, MethodReflector mr) throws HelperException;
  void codePreLoad(SourceCodeStyler s, MethodReflector mr, String bean) throws HelperException;
  void codePreStore(SourceCodeStyler s, MethodReflector mr, String bean) throws HelperException;

}
