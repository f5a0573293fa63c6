/*
 * Session bean whose lifecycle callbacks do nothing; greet returns the name with "Hello, " in
 * front, so a null name gives "Hello, null".
 */
package com.dallalin.ejb.wizard.sample;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/** Sample session bean for the deployer's checks. */
public class GreeterBean implements SessionBean {
    public void ejbCreate() {
    }

    public String greet(String name) {
        return "Hello, " + name;
    }

    public void setSessionContext(SessionContext ctx) {
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
