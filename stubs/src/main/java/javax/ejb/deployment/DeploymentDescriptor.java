/*
 * Stand-in for the EJB 1.0 API class javax.ejb.deployment.DeploymentDescriptor (not served by any
 * registry), holding only what this project calls. Descriptors are saved by serialization.
 */
package javax.ejb.deployment;

import java.io.Serializable;
import java.util.Properties;

import javax.naming.Name;

public class DeploymentDescriptor implements Serializable {
    private Name beanHomeName;
    private String enterpriseBeanClassName;
    private String homeInterfaceClassName;
    private String remoteInterfaceClassName;
    private Properties environmentProperties = new Properties();
    private ControlDescriptor[] controlDescriptors;

    public Name getBeanHomeName() {
        return beanHomeName;
    }

    public void setBeanHomeName(Name name) {
        beanHomeName = name;
    }

    public String getEnterpriseBeanClassName() {
        return enterpriseBeanClassName;
    }

    public void setEnterpriseBeanClassName(String name) {
        enterpriseBeanClassName = name;
    }

    public String getHomeInterfaceClassName() {
        return homeInterfaceClassName;
    }

    public void setHomeInterfaceClassName(String name) {
        homeInterfaceClassName = name;
    }

    public String getRemoteInterfaceClassName() {
        return remoteInterfaceClassName;
    }

    public void setRemoteInterfaceClassName(String name) {
        remoteInterfaceClassName = name;
    }

    public Properties getEnvironmentProperties() {
        return environmentProperties;
    }

    public void setEnvironmentProperties(Properties properties) {
        environmentProperties = properties;
    }

    public ControlDescriptor[] getControlDescriptors() {
        return controlDescriptors;
    }

    public void setControlDescriptors(ControlDescriptor[] descriptors) {
        controlDescriptors = descriptors;
    }

    /**
     * Sets one entry; an index at or past the end grows the array to hold it.
     */
    public void setControlDescriptors(int index, ControlDescriptor descriptor) {
        // Growing the array is this stub's own behaviour; the EJB class assigns into the existing
        // array.
        if (controlDescriptors == null || index >= controlDescriptors.length) {
            ControlDescriptor[] grown = new ControlDescriptor[index + 1];
            if (controlDescriptors != null)
                System.arraycopy(controlDescriptors, 0, grown, 0, controlDescriptors.length);
            controlDescriptors = grown;
        }
        controlDescriptors[index] = descriptor;
    }
}
