/*
 * Writes the Java source of an RMI stub and its matching skeleton for a remote interface. A
 * DualSourceCodeStyler sends the shared parts to both writers: the header, the package line, the
 * operations table and the interface hash. The code for each method goes to only one of the two. A
 * method's index in the single getMethods() array is its operation number in the stub and its case
 * label in the skeleton's switch, so both classes depend on that one array order. Each stub call
 * sends its arguments and then a transaction control, and the skeleton reads them back in the same
 * order.
 */
package com.dallalin.generator.helpers;

import com.dallalin.VendorConfiguration;
import com.dallalin.generator.DescriptorReflector;
import com.dallalin.generator.GeneratorUtilities;
import com.dallalin.generator.MethodReflector;
import com.dallalin.io.DualSourceCodeStyler;
import com.dallalin.io.SourceCodeStyler;
import com.dallalin.util.Text;
import com.dallalin.util.ToolsException;

import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.ejb.deployment.DeploymentDescriptor;

public class JRMPCommsCodeHelper extends HelperBase implements CommsCodeHelper {

  /**
   * Supplies the source stylers, the header, the parameter identifiers and the transaction helper
   * used below.
   */
  VendorConfiguration vc;

  public JRMPCommsCodeHelper(VendorConfiguration vc) {

    this.vc = vc;

  }

  public void generateStubsAndSkeletons(
    String stubname, String skelname, Class remoteClass, DeploymentDescriptor dd,
    Writer stubWriter, Writer skelWriter, String packageName)
    throws ToolsException {

    SourceCodeStyler stub, skel;
    stub = vc.makeSourceCodeStyler(stubWriter);
    skel = vc.makeSourceCodeStyler(skelWriter);
    // Text written through sc goes to both files; calls made on stub or skel alone write only to
    // that file.
    DualSourceCodeStyler sc = new DualSourceCodeStyler(stub, skel);

    sc.pp(vc.getHeader() + "\n");
    // A null or empty packageName leaves both generated classes in the default package.
    if (!(packageName == null || packageName.equals(""))) {
      sc.stmt("package " + packageName);
    }
    sc.pp();

    Method[] m = remoteClass.getMethods();

    // The stub implements the remote interface, so the loop below must declare every method in m.
    stub.ib("public final class " + stubname + " extends java.rmi.server.RemoteStub implements java.rmi.Remote, " + remoteClass.getName());

    skel.ib("public final class " + skelname + " extends java.lang.Object implements java.rmi.server.Skeleton");

    // The initializer holds one Operation per method, written as its signature, and its position
    // must match the op index used below.
    sc.ib("private static java.rmi.server.Operation[] operations = ");

    DescriptorReflector dx = new DescriptorReflector(dd, vc);

    int i = 0;

    for (i = 0; i < m.length; i++) {
      Method me = m[i];
      MethodReflector mx = new MethodReflector(me, dx);
      sc.pp("new java.rmi.server.Operation(\"" + mx.getReturnTypeString() + " " + me.getName() + mx.getDeclarationParenthesis() + "\"),");
    }

    sc.op("};");
    sc.pp();

    // Both classes get the same literal because they are written in the same call; the skeleton's
    // dispatch compares it with the hash that the stub sends in newCall.
    sc.decl("private static final long", "ifHash", remoteClass.hashCode() + "L");
    sc.pp();

    stub.ib("public " + stubname + "()");
    stub.stmt("super()");
    stub.obp();

    stub.ib("public " + stubname + "(java.rmi.server.RemoteRef rep)");
    stub.stmt("super(rep)");
    stub.obp();

    skel.ib("public java.rmi.server.Operation[] getOperations()");
    skel.stmt("return operations");
    skel.obp();

    skel.ib("public void dispatch(java.rmi.Remote r,java.rmi.server.RemoteCall rc,int op,long h) throws java.rmi.RemoteException, Exception");
    skel.stmt("if (h!=ifHash) throw new java.rmi.server.SkeletonMismatchException(\"Mismatch between stub and skeleton\")");

    // The remote object handed to dispatch is cast to the interface so that each case can call its
    // method directly.
    skel.decl(remoteClass.getName(), "server", "(" + remoteClass.getName() + ")r");
    skel.tryb();
    skel.ib("switch (op)");

    // Second pass over the same array: i is both the stub's op value and the skeleton's case
    // label.
    for (i = 0; i < m.length; i++) {

      Method me = m[i];
      Class param[] = me.getParameterTypes();

      MethodReflector mx = new MethodReflector(me, dx);

      String ret = GeneratorUtilities.toArrayString(me.getReturnType());

      stub.ib(mx.toDeclaration());
      stub.decl("int", "op", String.valueOf(i));

      stub.decl("java.rmi.server.RemoteRef", "sub", "ref");
      stub.decl("java.rmi.server.RemoteCall", "rc", "sub.newCall((java.rmi.server.RemoteObject)this,operations,op,ifHash);");

      stub.tryb();

      stub.decl("java.io.ObjectOutput", "out", "rc.getOutputStream()");

      // Primitives use the matching typed write, such as writeInt for an int parameter, and every
      // other type uses writeObject.
      for (int j = 0; j < param.length; j++)
        stub.stmt("out.write" + (param[j].isPrimitive() ? Text.capitalize(param[j].getName()) : "Object") + "(" + vc.getMethodParameterIdentifier(j) + ")");

      // The transaction helper emits the code for tx, which is sent after the arguments; the
      // skeleton reads it after the arguments too.
      vc.getTransactionCodeHelper().codeControl(stub, mx, "tx");

      stub.stmt("out.writeObject(tx)");

      stub.catchb("java.io.IOException ex");
      stub.stmt("throw new java.rmi.MarshalException(\"Error marshalling arguments\", ex)");
      stub.ob();

      stub.tryb();
      stub.stmt("sub.invoke(rc)");

      // Each declared application exception gets its own catch placed before the RemoteException
      // and Exception catches, so it is rethrown as-is rather than wrapped in UnexpectedException.
      Enumeration e = mx.getApplicationLevelExceptions();
      while (e.hasMoreElements()) {
        Class exception = (Class) e.nextElement();
        stub.catchb(exception.getName() + " ex");
        stub.stmt("throw ex");
      }

      stub.catchb("java.rmi.RemoteException ex");
      stub.stmt("throw ex");
      stub.catchb("java.lang.Exception ex");
      stub.stmt("throw new java.rmi.UnexpectedException(\"Unexpected exception\",ex)");
      stub.ob();

      // A non-void method reads its result and calls done in finally; a void method calls done
      // directly after invoke.
      if (!mx.returnsVoid()) {

        stub.decl(ret, "$res");
        stub.tryb();

        // A primitive result uses the typed read, such as readBoolean for a boolean, and any other
        // type is cast from readObject.
        stub.assign("$res", me.getReturnType().isPrimitive() ? ("rc.getInputStream().read" + Text.capitalize(ret) + "()") : ("(" + ret + ")rc.getInputStream().readObject()"));
        stub.catchb("java.io.IOException ex");
        stub.stmt("throw new java.rmi.UnmarshalException(\"Error unmarshaling return\", ex)");
        stub.catchb("Exception ex");
        stub.stmt("throw new java.rmi.UnexpectedException(\"Unexpected exception\", ex)");
        stub.ob("finally");
        stub.stmt("sub.done(rc)");
        stub.ob();
        stub.stmt("return $res");
      } else {
        stub.stmt("sub.done(rc)");
      }

      stub.obp();

      // case  begins here.

      skel.ib("case " + i + ":");

      // declare param names with the types

      for (int j = 0; j < param.length; j++) {
        // The locals use the same vc.getMethodParameterIdentifier(j) names as the stub's
        // parameters.
        skel.decl(GeneratorUtilities.toArrayString(param[j]), vc.getMethodParameterIdentifier(j));
      }

      skel.tryb();

      skel.decl("java.io.ObjectInput", "in", "rc.getInputStream()");

      // Reads the arguments in the same order and with the same typed calls that the stub used to
      // write them.
      for (int j = 0; j < param.length; j++)
        skel.assign(vc.getMethodParameterIdentifier(j), param[j].isPrimitive() ? ("in.read" + Text.capitalize(param[j].getName()) + "()") : ("(" + GeneratorUtilities.toArrayString(param[j]) + ")in.readObject()"));

      skel.pp("com.dallalin.jts.rmi.RemoteControl tx = (com.dallalin.jts.rmi.RemoteControl)in.readObject();");
      // A non-null control is passed to Current.propagate; a null one leads to Current.forget.
      skel.pp("if (tx!=null) com.dallalin.jts.Current.propagate(tx); else com.dallalin.jts.Current.forget();");

      skel.catchb("java.io.IOException ex");
      skel.stmt("throw new java.rmi.UnmarshalException(\"Error unmarshalling arguments\",ex)");
      skel.ob("finally");
      // In finally, so the input stream is released before the server method runs, whether or not
      // unmarshalling failed.
      skel.stmt("rc.releaseInputStream()");
      skel.ob();

      if (mx.returnsVoid()) {

        skel.stmt("server." + me.getName() + mx.getInvocationParenthesis());
        skel.tryb();
        // getResultStream(true) marks the call as a normal return.
        skel.stmt("rc.getResultStream(true)");
      } else {

        skel.decl(ret, "$res", "server." + me.getName() + mx.getInvocationParenthesis());
        skel.tryb();
        skel.stmt("rc.getResultStream(true).write" + (me.getReturnType().isPrimitive() ? Text.capitalize(ret) : "Object") + "($res)");
      }

      skel.catchb("java.io.IOException ex");
      skel.stmt("throw new java.rmi.MarshalException(\"Error marshalling return\",ex)");
      skel.ob();

      skel.stmt("break");
      skel.obp();
    }

    // stub.ob ends the stub class; skel.ob ends the switch inside the try.
    stub.ob();
    skel.ob();

    // Any exception from dispatch is rethrown, and runtime exceptions are traced and printed
    // first.
    skel.catchb("Exception tempex");
    skel.ifb("tempex instanceof RuntimeException");
    skel.stmt("com.dallalin.util.Trace.trace(\"Runtime exception thrown:\")");
    skel.stmt("tempex.printStackTrace()");
    skel.ob();
    skel.stmt("throw tempex");
    skel.ob();
    skel.obp();

    skel.ob();

    stub.flush();
    skel.flush();
  }
}
