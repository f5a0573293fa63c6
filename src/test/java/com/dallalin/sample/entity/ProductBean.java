/*
 * Holds a product's id, name and price in public fields that ejbCreate fills from its arguments.
 * Every lifecycle callback is empty. After creation, setPrice is the only method that changes a
 * field.
 */
package com.dallalin.sample.entity;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/** A container-managed entity bean: the container keeps its public fields in the table entity_product. */
public class ProductBean implements EntityBean {
    public String id;
    public String name;
    public int price;

    public void ejbCreate(String id, String name, int price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public void ejbPostCreate(String id, String name, int price) {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    /**
     * The value is not checked, so any int, including a negative one, becomes the price.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setEntityContext(EntityContext ctx) {
    }

    public void unsetEntityContext() {
    }

    public void ejbLoad() {
    }

    public void ejbStore() {
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
