/*
 * Tree leaf that turns a reflected Method into a short signature label in its constructor. After
 * that it only serves that label, a shared icon and an empty popup menu.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Text;
import com.dallalin.util.Trace;
import com.dallalin.util.swing.Helper;

import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Tree node showing a single method signature.
 */
public class MethodNode extends DefaultNode {

    /** The display name built from the method signature */
    private final String displayName;
    
    private static final Icon icon = Helper.makeIcon(
        MethodNode.class,
        "icons/method.gif");
    
    public Icon getOpenedIcon() {
        return icon;
    }
    
    public Icon getClosedIcon() {
        return icon;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public MethodNode(Method method) {
        Trace.method(method.toString());
        
        StringBuffer dbuf = new StringBuffer();
                
        Class [] parameterTypes = method.getParameterTypes();
        String cname = method.getDeclaringClass().getName();
        // Keeps everything up to and including the last dot, so for com.x.Foo the prefix is
        // "com.x.".
        String packagePrefix = cname.substring(0, cname.lastIndexOf('.') + 1);
        String name = null;
        
        /* Display name is method name followed by (parameterType[,parameterType])
         * where each parameterType has the declaring class's package prefix
         * and "java.lang." removed
         */
        dbuf.append(method.getName());
        
        dbuf.append('(');
        
        // Example: set(com.x.Bar, java.lang.String, int) declared in com.x.Foo becomes
        // "set(Bar,String,int)", and a method with no parameters becomes "name()".
        for (int i = 0; i < parameterTypes.length; i++) {
            name = parameterTypes[i].getName();
            name = Text.replace(name, packagePrefix, "");
            name = Text.replace(name, "java.lang.", "");
            dbuf.append(name);
            
            // The comma goes only between names, never after the last one, and no space is added.
            if (i < parameterTypes.length - 1)
                dbuf.append(',');
        }
        
        dbuf.append(')');
        
        displayName = dbuf.toString();
    }
    
    /**
     * A fresh, empty popup per call, so the node has no context actions.
     */
    public JPopupMenu getContextPopupMenu() {
        return new JPopupMenu();
    }
    
}
