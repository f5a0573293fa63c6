package com.dallalin.ejb.sample;

import com.dallalin.ejb.SessionBeanSupport;

import java.rmi.RemoteException;

public class GreeterBean extends SessionBeanSupport {
    public void ejbCreate() {
    }

    public String greet(String name) throws RemoteException {
        return "Hello, " + name;
    }
}
