/*
 * Stand-in for the EJB 1.0 API class javax.ejb.deployment.SessionDescriptor (not served by any
 * registry), holding only what this project calls.
 */
package javax.ejb.deployment;

public class SessionDescriptor extends DeploymentDescriptor {
    public static final int STATELESS_SESSION = 0;
    public static final int STATEFUL_SESSION = 1;

    private int stateManagementType = STATEFUL_SESSION;
    private int sessionTimeout;

    public int getStateManagementType() {
        return stateManagementType;
    }

    public void setStateManagementType(int type) {
        stateManagementType = type;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(int seconds) {
        sessionTimeout = seconds;
    }
}
