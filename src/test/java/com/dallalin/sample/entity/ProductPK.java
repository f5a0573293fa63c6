package com.dallalin.sample.entity;

import java.io.Serializable;

/** The primary key of Product: its public fields are the key columns. */
public class ProductPK implements Serializable {
    public String id;

    public ProductPK() {
    }

    public ProductPK(String id) {
        this.id = id;
    }

    public boolean equals(Object o) {
        return o instanceof ProductPK && id.equals(((ProductPK) o).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
