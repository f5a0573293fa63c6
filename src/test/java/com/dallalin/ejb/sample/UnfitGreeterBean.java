package com.dallalin.ejb.sample;

import com.dallalin.ejb.SessionBeanSupport;

import java.io.IOException;

/**
 * Does not fit Greeter: its greet throws an exception that the remote interface does not declare.
 */
public class UnfitGreeterBean extends SessionBeanSupport {
    public void ejbCreate() {
    }

    public String greet(String name) throws IOException {
        return name;
    }

    public int[] lengths(String[] names) {
        return null;
    }
}
