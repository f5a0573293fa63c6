/*
 * Primary key of the sample Account, wrapping its int id.
 */
package com.dallalin.ejb.sample;

import java.io.Serializable;

public class AccountPK implements Serializable {
    public int id;

    public AccountPK() {
    }

    public AccountPK(int id) {
        this.id = id;
    }

    public boolean equals(Object o) {
        return o instanceof AccountPK && ((AccountPK) o).id == id;
    }

    public int hashCode() {
        // The id is the hash, which agrees with equals: two AccountPK(7) are equal and both hash
        // to 7.
        return id;
    }
}
