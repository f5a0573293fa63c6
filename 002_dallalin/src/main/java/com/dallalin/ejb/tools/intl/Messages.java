/*
 * Holds the English texts of the EJB checks, looked up by numeric string key through the standard
 * ResourceBundle methods. Key 100 heads generated files, and keys 200 to 233 describe the rules
 * that home interfaces, remote interfaces, bean classes and primary key classes can break. Some
 * texts, such as 202, 205 and 233, end on an open phrase and read as if the offending method or
 * exception follows them.
 */
package com.dallalin.ejb.tools.intl;

import java.util.ListResourceBundle;

public class Messages extends ListResourceBundle
{
    /**
     * Hands back the static array itself, not a copy; ListResourceBundle builds its key lookup
     * from these pairs, so a repeated key would leave only one of its texts reachable.
     */
    public Object[][] getContents()
    {
        return contents;
    }

	/**
	 * Each row is a key and its text, and the keys are strings, so a caller asks for "214" and not
	 * the number 214. The texts of 231 and 205 state the same ejbFind rule, with 205 ending so
	 * that a method name can follow it.
	 */
	static final Object [][] contents = {
    {"100" , "This file has been automatically generated"},
    {"200" , "All methods in home interface must throw java.rmi.RemoteException"},
    {"201" , "Create methods in home interface must throw javax.ejb.CreateException"},
    {"202" , "All create methods in the home interface must have corresponding ejbCreate methods in the bean class taking exactly the same set of parameters. No such method could be found for the following home interface method" },
    {"203" , "Finder methods in home interface must throw javax.ejb.FinderException" },
    {"204" , "Homes for session beans should not have finder methods" },
    {"205" , "All find methods in the home interface must have corresponding ejbFind methods in the bean class taking exactly the same set of parameters. No such method could be found for the following home interface method" },
    {"206" , "Home interfaces of entity beans must have a findByPrimaryKey() method" },
    {"207" , "Container managed fields but no table property specified" },
    {"208" , "In each bean there must be an ejbPostCreate() method for each ejbCreate() method" },
    {"209" , "The remove method must have a corresponding ejbRemove method in the bean class" },
    {"210" , "Home interfaces cannot have remove methods that do not override methods in EJBHome" },
    {"211" , "Overriding the remove(Handle) method is not yet supported" },
    {"212" , "Illegal method in home inteface" },
    {"213" , "Finder methods for container-managed beans, except for findByPrimaryKey, are not yet supported" },
    {"214" , "Could not find class." },
    {"215" , "An error occurred when introspecting the class. Please make sure it is valid" },
    {"216" , "Have you forgotten the package prefix?" },
    {"217" , "All ejbCreate methods in beans should throw java.rmi.RemoteException" },
    {"218" , "The ejbCreate method in the bean does not return the primary key type" },
    {"219" , "Each ejbCreate method in the bean must return void for entity beans that have container-managed persistence and session beans" },
    {"220" , "Every method in remote interface should throw java.rmi.RemoteException" },
    {"221" , "Each method declared in the remote interface should have an implementation in the bean class" },
    {"222" , "Primary key class for bean could not be found" },
    {"223" , "Primary key class must implement java.io.Serializable" },
    {"224" , "The ejbFind<METHOD> method in the bean must return the primary key type or java.util.Enumeration" },
    {"225" , "Each ejbFind<METHOD> method in the bean must return void for entity beans that have container-managed persistence" },
    {"226" , "Primary keys for container managed beans must have atleast one public field declared" },
    {"227" , "Home interfaces must extend javax.ejb.EJBHome" },
    {"228" , "Remote interfaces must extend javax.ejb.EJBObject" },
    {"229" , "Session bean classes must implement javax.ejb.SessionBean" },
    {"230" , "Entity bean classes must implement javax.ejb.EntityBean" },
    {"231" , "All finder methods in the home interface must have corresponding ejbFind methods in the bean class taking exactly the same set of parameters" },
    {"232" , "If the find method is to return a collection, use java.util.Enumeration as the return type in both the home interface method and the bean finder method" },
    {"233" , "Every exception thrown by a bean method must also be declared by the matching method in the remote interface. This exception is not" }

    };
}
