package com.dallalin.ejb.wizard.util;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Properties;

import javax.ejb.deployment.ControlDescriptor;
import javax.ejb.deployment.DeploymentDescriptor;
import javax.ejb.deployment.EntityDescriptor;
import javax.ejb.deployment.SessionDescriptor;

/**
 * Writes a deployment descriptor as an EJBML document, the form the container generator and the
 * server read: an ejb-jar element holding one session-bean or entity-bean element.
 */
public class EJBMLHelper {

    /**
     * Attribute names by ControlDescriptor.TX_* value.
     */
    static final String[] TX = {
        "TX_NOT_SUPPORTED", "TX_BEAN_MANAGED", "TX_REQUIRED",
        "TX_SUPPORTS", "TX_REQUIRES_NEW", "TX_MANDATORY"
    };

    /**
     * Writes the document for dd to w; the caller closes w. name, when given, is kept as the
     * descriptor attribute.
     */
    public EJBMLHelper(DeploymentDescriptor dd, String name, Writer w) throws IOException {
        String element = dd instanceof EntityDescriptor ? "entity-bean" : "session-bean";
        String bean = dd.getEnterpriseBeanClassName();

        w.write("<?xml version=\"1.0\"?>\n<ejb-jar>\n  <" + element);
        attribute(w, "name", dd.getBeanHomeName() == null ? null : dd.getBeanHomeName().toString());
        attribute(w, "package", bean.lastIndexOf('.') == -1 ? null : bean.substring(0, bean.lastIndexOf('.')));
        attribute(w, "home", dd.getHomeInterfaceClassName());
        attribute(w, "remote", dd.getRemoteInterfaceClassName());
        attribute(w, "bean", bean);
        attribute(w, "descriptor", name);
        if (dd instanceof SessionDescriptor) {
            SessionDescriptor sd = (SessionDescriptor) dd;
            attribute(w, "type", sd.getStateManagementType() == SessionDescriptor.STATELESS_SESSION ? "stateless" : "stateful");
            attribute(w, "timeout", String.valueOf(sd.getSessionTimeout()));
        } else {
            attribute(w, "primary-key", ((EntityDescriptor) dd).getPrimaryKeyClassName());
        }
        // the bean-wide transaction attribute is the one of the control descriptor without a method
        ControlDescriptor[] cds = dd.getControlDescriptors();
        for (int i = 0; cds != null && i < cds.length; i++) {
            if (cds[i] != null && cds[i].getMethod() == null) {
                attribute(w, "tx-attribute", TX[cds[i].getTransactionAttribute()]);
                break;
            }
        }
        w.write(">\n");

        Properties env = dd.getEnvironmentProperties();
        if (dd instanceof EntityDescriptor && ((EntityDescriptor) dd).getContainerManagedFields() != null) {
            // the table and data source the wizard keeps in the environment
            w.write("    <container-managed");
            attribute(w, "storage-helper", "com.dallalin.generator.helpers.RelationalPersistenceCodeHelper");
            attribute(w, "table", env == null ? null : env.getProperty("databaseTable"));
            attribute(w, "data-source", env == null ? null : env.getProperty("dataSourceName"));
            attribute(w, "user", env == null ? null : env.getProperty("databaseUser"));
            attribute(w, "password", env == null ? null : env.getProperty("databasePassword"));
            w.write(">\n");
            Field[] fields = ((EntityDescriptor) dd).getContainerManagedFields();
            for (int i = 0; i < fields.length; i++) {
                w.write("      <field");
                attribute(w, "name", fields[i].getName());
                w.write("/>\n");
            }
            w.write("    </container-managed>\n");
        }
        if (env != null) {
            for (Enumeration keys = env.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                w.write("    <property");
                attribute(w, "name", key);
                attribute(w, "value", env.getProperty(key));
                w.write("/>\n");
            }
        }
        w.write("  </" + element + ">\n</ejb-jar>\n");
        w.flush();
    }

    /**
     * Writes name="value" with the value escaped; a null value writes nothing.
     */
    static void attribute(Writer w, String name, String value) throws IOException {
        if (value == null)
            return;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(c);
            }
        }
        w.write(" " + name + "=\"" + sb + "\"");
    }
}
