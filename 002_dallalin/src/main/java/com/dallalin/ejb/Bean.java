package com.dallalin.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EnterpriseBean;

/**
 * In addition to its base interfaces, EnterpriseBean also extends the interface
 * java.io.Serializable.
 *
 * @see SessionBean
 * @see EntityBean
 */
public interface Bean extends EnterpriseBean {

    /**
     * setEJBHome allows the bean container to inform the enterprise bean
     * instance of the EJBHome it has been created under.
     * 
     * @param   home A remote reference to the EJBHome object
     */
    public void setEJBHome(EJBHome home) throws RemoteException;

}
