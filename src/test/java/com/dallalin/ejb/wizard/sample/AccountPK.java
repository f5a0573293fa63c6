/*
 * Serializable primary key holding a single public string id.
 */
package com.dallalin.ejb.wizard.sample;

public class AccountPK implements java.io.Serializable {
    public String id;
}
