/*
 * Stand-in for the EJB 1.0 API class javax.ejb.deployment.EntityDescriptor (not served by any
 * registry), holding only what this project calls. A Field is not serializable, so the fields are
 * kept by class and name and found again when asked for.
 */
package javax.ejb.deployment;

import java.lang.reflect.Field;

public class EntityDescriptor extends DeploymentDescriptor {
    private String primaryKeyClassName;
    private boolean reentrant;
    private String[] fieldClasses;
    private String[] fieldNames;

    public String getPrimaryKeyClassName() {
        return primaryKeyClassName;
    }

    public void setPrimaryKeyClassName(String name) {
        primaryKeyClassName = name;
    }

    public boolean getReentrant() {
        return reentrant;
    }

    public void setReentrant(boolean reentrant) {
        this.reentrant = reentrant;
    }

    public Field[] getContainerManagedFields() {
        if (fieldNames == null)
            return null;
        Field[] fields = new Field[fieldNames.length];
        try {
            for (int i = 0; i < fields.length; i++)
                fields[i] = ControlDescriptor.findClass(fieldClasses[i]).getField(fieldNames[i]);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
        return fields;
    }

    public void setContainerManagedFields(Field[] fields) {
        if (fields == null) {
            fieldClasses = fieldNames = null;
            return;
        }
        fieldClasses = new String[fields.length];
        fieldNames = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            fieldClasses[i] = fields[i].getDeclaringClass().getName();
            fieldNames[i] = fields[i].getName();
        }
    }
}
