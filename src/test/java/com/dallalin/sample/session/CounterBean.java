package com.dallalin.sample.session;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/** A stateful session bean: each session object keeps its own count. */
public class CounterBean implements SessionBean {
    public int count;

    public void ejbCreate(int start) {
        count = start;
    }

    public int add(int n) {
        return count += n;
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
