/*
 * Supplies the vendor-specific settings for EJB container code generation: a fixed vendor prefix
 * and support package, the naming scheme for generated container, context, stub and skeleton
 * classes, a file header, a source styler and an ordered set of code helpers. The constructor
 * fills codeHelpers from the lazily created default helpers. Each code* method for the home,
 * remote and bean classes walks that array in order, handing the same styler and descriptor
 * reflector to every helper. Persistence helpers are passed over when the reflector reports a
 * session bean, so session containers get no persistence code.
 */
package com.dallalin;

import com.dallalin.generator.DescriptorReflector;
import com.dallalin.generator.EJBContainerCode;
import com.dallalin.generator.helpers.CodeHelper;
import com.dallalin.generator.helpers.CommsCodeHelper;
import com.dallalin.generator.helpers.DefaultPersistenceCodeHelper;
import com.dallalin.generator.helpers.DefaultSessionPassivationCodeHelper;
import com.dallalin.generator.helpers.DefaultSystemCodeHelper;
import com.dallalin.generator.helpers.DefaultTracingCodeHelper;
import com.dallalin.generator.helpers.DefaultTransactionCodeHelper;
import com.dallalin.generator.helpers.JRMPCommsCodeHelper;
import com.dallalin.generator.helpers.PersistenceCodeHelper;
import com.dallalin.generator.helpers.SessionPassivationCodeHelper;
import com.dallalin.generator.helpers.SystemCodeHelper;
import com.dallalin.generator.helpers.TracingCodeHelper;
import com.dallalin.generator.helpers.TransactionCodeHelper;
import com.dallalin.io.DefaultSourceCodeStyler;
import com.dallalin.io.SourceCodeStyler;
import com.dallalin.util.ToolsException;
import com.dallalin.util.Trace;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Date;

import javax.ejb.deployment.DeploymentDescriptor;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class VendorConfiguration implements EJBContainerCode {

  /**
   * Each default helper is created on first request by its synchronized getter and then reused, so
   * the array built in the constructor and later getter calls share the same instances.
   */
  protected SystemCodeHelper defaultSystemCodeHelper;
  protected TransactionCodeHelper defaultTransactionCodeHelper;
  protected CommsCodeHelper defaultCommsCodeHelper;
  protected TracingCodeHelper defaultTracingCodeHelper;
  protected PersistenceCodeHelper defaultPersistenceCodeHelper;
  protected SessionPassivationCodeHelper
    defaultSessionPassivationCodeHelper;

  /**
   * Order matters: system, transaction, comms, tracing, persistence, session passivation. Every
   * code* method below visits helpers in this order, so their generated fragments appear in the
   * output in this sequence.
   */
  protected CodeHelper[] codeHelpers;

  public VendorConfiguration() {
    Trace.method();
    codeHelpers = new CodeHelper[] {
      getSystemCodeHelper(),
      getTransactionCodeHelper(),
      getCommsCodeHelper(),
      getTracingCodeHelper(),
      getPersistenceCodeHelper(),
      getSessionPassivationCodeHelper(),
    };
  }

  /**
   * The body is empty, so the input source is not read and no configuration comes from it.
   */
  public void parse(InputSource in) throws SAXException {
    Trace.method();
  }

  public String getVendorPrefix() {
    Trace.method();
    // This prefix starts every generated container and context class name built below.
    return "Iona";
  }

  /**
   * Returns the array itself, so a change a caller makes to its elements is seen by every later
   * code* call.
   */
  public CodeHelper[] getCodeHelpers() {
    Trace.method();
    return codeHelpers;
  }

  public String getContainerSupportPackage() {
    Trace.method();
    return "com.dallalin.container";
  }

  public synchronized PersistenceCodeHelper getPersistenceCodeHelper() {
    Trace.method();
    // Lazy creation under the instance lock; every helper getter below follows the same pattern.
    if (defaultPersistenceCodeHelper == null)
      defaultPersistenceCodeHelper = new DefaultPersistenceCodeHelper();
    return defaultPersistenceCodeHelper;
  }

  public synchronized TransactionCodeHelper getTransactionCodeHelper() {
    Trace.method();
    if (defaultTransactionCodeHelper == null)
      defaultTransactionCodeHelper = new DefaultTransactionCodeHelper();
    return defaultTransactionCodeHelper;
  }

  public synchronized TracingCodeHelper getTracingCodeHelper() {
    Trace.method();
    if (defaultTracingCodeHelper == null)
      defaultTracingCodeHelper = new DefaultTracingCodeHelper();
    return defaultTracingCodeHelper;
  }

  public synchronized CommsCodeHelper getCommsCodeHelper() {
    Trace.method();
    // Unlike the other defaults, the comms helper is a JRMP helper and is given this
    // configuration.
    if (defaultCommsCodeHelper == null)
      defaultCommsCodeHelper = new JRMPCommsCodeHelper(this);
    return defaultCommsCodeHelper;
  }

  public synchronized SystemCodeHelper getSystemCodeHelper() {
    Trace.method();
    if (defaultSystemCodeHelper == null)
      defaultSystemCodeHelper = new DefaultSystemCodeHelper();
    return defaultSystemCodeHelper;
  }

  public synchronized SessionPassivationCodeHelper
    getSessionPassivationCodeHelper() {
    Trace.method();
    if (defaultSessionPassivationCodeHelper == null)
      defaultSessionPassivationCodeHelper =
        new DefaultSessionPassivationCodeHelper();
    return defaultSessionPassivationCodeHelper;
  }

  public String getHeader() {
    Trace.method();
    // Write file header.
    StringBuffer fileHeader = new StringBuffer();
    fileHeader.append("// This file was generated on " + new Date() + "\n");
    fileHeader.append("// by " + Constants.LONG_NAME + "\n");
    fileHeader.append("// " + Constants.COPYRIGHT + "\n");
    return fileHeader.toString();
  }

  public SourceCodeStyler makeSourceCodeStyler(Writer w) {
    Trace.method();
    return new DefaultSourceCodeStyler(w);
  }

  public String getHomeContainerClassName(DeploymentDescriptor dd) {
    Trace.method();
    // Vendor prefix plus the simple name of the home interface: com.x.AccountHome gives
    // lastIndexOf 5 and a substring from 6, so the result is IonaAccountHome. A name with no dot
    // gives -1 + 1 = 0, so the whole name is kept.
    return getVendorPrefix() +
      dd.getHomeInterfaceClassName().
         substring(dd.getHomeInterfaceClassName().lastIndexOf(".") + 1);
  }
  
  public String getRemoteContainerClassName(DeploymentDescriptor dd) {
    Trace.method();
    // Remote follows the prefix, so the name differs from the home container name: com.x.Account
    // becomes IonaRemoteAccount.
    return getVendorPrefix() + "Remote" +
      dd.getRemoteInterfaceClassName().
         substring(dd.getRemoteInterfaceClassName().lastIndexOf(".") + 1);
  }

  public String getEnterpriseBeanContainerClassName(DeploymentDescriptor dd) {
    Trace.method();
    // The same scheme is applied to the bean class: com.x.AccountBean becomes IonaAccountBean.
    return getVendorPrefix() +
      dd.getEnterpriseBeanClassName().
         substring(dd.getEnterpriseBeanClassName().lastIndexOf(".") + 1);
  }

  public String getContextClassName(DeploymentDescriptor dd) {
    Trace.method();
    // Built from the remote interface, not the bean class: com.x.Account becomes
    // IonaAccountContext.
    return getVendorPrefix() +
      dd.getRemoteInterfaceClassName().
         substring(dd.getRemoteInterfaceClassName().lastIndexOf(".") + 1) +
      "Context";
  }

  public String getHomeStubClassName(DeploymentDescriptor dd) {
    Trace.method();
    // Stub and skeleton names derive from the container names, for example IonaAccountHome_Stub
    // and IonaAccountHome_Skel; the remote pair follows getRemoteContainerClassName the same way.
    return getHomeContainerClassName(dd) + "_Stub";
  }

  public String getHomeSkeletonClassName(DeploymentDescriptor dd) {
    Trace.method();
    return getHomeContainerClassName(dd) + "_Skel";
  }

  public String getRemoteStubClassName(DeploymentDescriptor dd) {
    Trace.method();
    return getRemoteContainerClassName(dd) + "_Stub";
  }

  public String getRemoteSkeletonClassName(DeploymentDescriptor dd) {
    Trace.method();
    return getRemoteContainerClassName(dd) + "_Skel";
  }

  /**
   * Emits nothing, and no helper is consulted for the home declaration.
   */
  public void codeHomeDeclaration(SourceCodeStyler sg,
                                  DescriptorReflector dr)
    throws ToolsException {
    Trace.method();
  }

  public void codeHomeFields(SourceCodeStyler sg, DescriptorReflector dr)
    throws ToolsException {
    Trace.method();
    // A helper that is a PersistenceCodeHelper is skipped for session beans; every other helper
    // writes its home fields in array order. Each code* method below repeats the same skip rule.
    for (int i = 0; i < codeHelpers.length; i++) {
      if (codeHelpers[i] instanceof PersistenceCodeHelper &&
          dr.isSessionBean())
        continue;
      codeHelpers[i].codeHomeFields(sg, dr);
    }
  }

  public void codeHomeConstructor(SourceCodeStyler sg, DescriptorReflector dr)
    throws ToolsException {
    Trace.method();
    for (int i = 0; i < codeHelpers.length; i++) {
      if (codeHelpers[i] instanceof PersistenceCodeHelper &&
          dr.isSessionBean())
        continue;
      codeHelpers[i].codeHomeConstructor(sg, dr);
    }
  }

  public void codeHomeClassEnd(SourceCodeStyler sg, DescriptorReflector dr)
    throws ToolsException {
    Trace.method();
    for (int i = 0; i < codeHelpers.length; i++) {
      if (codeHelpers[i] instanceof PersistenceCodeHelper &&
          dr.isSessionBean())
        continue;
      codeHelpers[i].codeHomeClassEnd(sg, dr);
    }
  }

  public void codeRemoteFields(SourceCodeStyler sg, DescriptorReflector dr)
    throws ToolsException {
    Trace.method();
    for (int i = 0; i < codeHelpers.length; i++) {
      if (codeHelpers[i] instanceof PersistenceCodeHelper &&
          dr.isSessionBean())
        continue;
      codeHelpers[i].codeRemoteFields(sg, dr);
    }
  }

  public void codeRemoteConstructor(SourceCodeStyler sg,
                                    DescriptorReflector dr)
    throws ToolsException {
    Trace.method();
    for (int i = 0; i < codeHelpers.length; i++) {
      if (codeHelpers[i] instanceof PersistenceCodeHelper &&
          dr.isSessionBean())
        continue;
      codeHelpers[i].codeRemoteConstructor(sg, dr);
    }
  }

  public void codeRemoteClassEnd(SourceCodeStyler sg, DescriptorReflector dr)
    throws ToolsException {
    Trace.method();
    for (int i = 0; i < codeHelpers.length; i++) {
      if (codeHelpers[i] instanceof PersistenceCodeHelper &&
          dr.isSessionBean())
        continue;
      codeHelpers[i].codeRemoteClassEnd(sg, dr);
    }
  }

  public void codeBeanFields(SourceCodeStyler sg, DescriptorReflector dr)
    throws ToolsException {
    Trace.method();
    for (int i = 0; i < codeHelpers.length; i++) {
      // Logged before the skip test, so the trace also lists helpers that are skipped.
      Trace.trace("found: " + codeHelpers[i].getClass().getName());
      if (codeHelpers[i] instanceof PersistenceCodeHelper &&
          dr.isSessionBean())
        continue;
      codeHelpers[i].codeBeanFields(sg, dr);
    }
  }

  public void codeBeanConstructor(SourceCodeStyler sg, DescriptorReflector dr)
    throws ToolsException {
    Trace.method();
    for (int i = 0; i < codeHelpers.length; i++) {
      Trace.trace("found: " + codeHelpers[i].getClass().getName());
      if (codeHelpers[i] instanceof PersistenceCodeHelper &&
          dr.isSessionBean())
        continue;
      codeHelpers[i].codeBeanConstructor(sg, dr);
    }
  }

  public void codeBeanClassEnd(SourceCodeStyler sg, DescriptorReflector dr)
    throws ToolsException {
    Trace.method();
    for (int i = 0; i < codeHelpers.length; i++) {
      Trace.trace("found: " + codeHelpers[i].getClass().getName());
      if (codeHelpers[i] instanceof PersistenceCodeHelper &&
          dr.isSessionBean())
        continue;
      codeHelpers[i].codeBeanClassEnd(sg, dr);
    }
  }

  /**
   * Parameter names are numbered by position; for example, index 2 gives _param2.
   */
  public String getMethodParameterIdentifier(int i) {
    return "_param" + i;
  }

  public PrintWriter getToolsOutputWriter() {
    // A new auto-flushing writer on standard output is made on each call.
    return new PrintWriter(System.out, true);
  }
}
