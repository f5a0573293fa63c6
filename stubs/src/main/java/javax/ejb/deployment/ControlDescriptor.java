/*
 * Stand-in for the EJB 1.0 API class javax.ejb.deployment.ControlDescriptor (not served by any
 * registry), holding only what this project calls. A Method is not serializable, so the method is
 * kept by class, name and parameter types and found again when asked for.
 */
package javax.ejb.deployment;

import java.io.Serializable;
import java.lang.reflect.Method;

public class ControlDescriptor implements Serializable {
    public static final int TX_NOT_SUPPORTED = 0;
    public static final int TX_BEAN_MANAGED = 1;
    public static final int TX_REQUIRED = 2;
    public static final int TX_SUPPORTS = 3;
    public static final int TX_REQUIRES_NEW = 4;
    public static final int TX_MANDATORY = 5;

    public static final int TRANSACTION_READ_UNCOMMITTED = 1;
    public static final int TRANSACTION_READ_COMMITTED = 2;
    public static final int TRANSACTION_REPEATABLE_READ = 4;
    public static final int TRANSACTION_SERIALIZABLE = 8;

    private int transactionAttribute = TX_SUPPORTS;
    private int isolationLevel;
    private String methodClass;
    private String methodName;
    private String[] parameterTypes;

    public ControlDescriptor() {
    }

    public ControlDescriptor(Method method) {
        setMethod(method);
    }

    public int getTransactionAttribute() {
        return transactionAttribute;
    }

    public void setTransactionAttribute(int attribute) {
        transactionAttribute = attribute;
    }

    public int getIsolationLevel() {
        return isolationLevel;
    }

    public void setIsolationLevel(int level) {
        isolationLevel = level;
    }

    /**
     * Each call rebuilds the Method by reflection from the stored names, so a class that cannot be
     * loaded raises IllegalStateException here, where the EJB class simply hands back the Method
     * it was given.
     */
    public Method getMethod() {
        if (methodName == null)
            return null;
        try {
            Class[] types = new Class[parameterTypes.length];
            for (int i = 0; i < types.length; i++)
                types[i] = findClass(parameterTypes[i]);
            return findClass(methodClass).getMethod(methodName, types);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public void setMethod(Method method) {
        if (method == null) {
            methodClass = methodName = null;
            parameterTypes = null;
            return;
        }
        methodClass = method.getDeclaringClass().getName();
        methodName = method.getName();
        Class[] types = method.getParameterTypes();
        parameterTypes = new String[types.length];
        for (int i = 0; i < types.length; i++)
            parameterTypes[i] = types[i].getName();
    }

    static Class findClass(String name) throws ClassNotFoundException {
        switch (name) {
        case "boolean": return boolean.class;
        case "byte": return byte.class;
        case "char": return char.class;
        case "short": return short.class;
        case "int": return int.class;
        case "long": return long.class;
        case "float": return float.class;
        case "double": return double.class;
        default:
            return Class.forName(name, false, Thread.currentThread().getContextClassLoader());
        }
    }
}
