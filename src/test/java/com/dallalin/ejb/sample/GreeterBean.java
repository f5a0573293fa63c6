/*
 * The sample session bean behind Greeter: greet puts a fixed greeting in front of the name, and
 * lengths maps each name to its length.
 */
package com.dallalin.ejb.sample;

import com.dallalin.ejb.SessionBeanSupport;

import java.rmi.RemoteException;

public class GreeterBean extends SessionBeanSupport {
    public void ejbCreate() {
    }

    public String greet(String name) throws RemoteException {
        return "Hello, " + name;
    }

    public int[] lengths(String[] names) {
        // An empty array gives an empty result; a null array or a null element throws
        // NullPointerException.
        int[] lengths = new int[names.length];
        for (int i = 0; i < names.length; i++)
            lengths[i] = names[i].length();
        return lengths;
    }
}
