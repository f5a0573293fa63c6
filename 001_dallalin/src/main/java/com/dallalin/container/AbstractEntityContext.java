package com.dallalin.container;

import com.dallalin.util.Trace;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

public abstract class AbstractEntityContext extends AbstractEJBContext 
   implements EntityContext {
   
   //- Instance Variables ---------------------------------------------------//

   EntityBean bean;
   /**
    * Transient, so it is null after deserialization until setPrimaryKey runs again. Until then
    * getPrimaryKey throws.
    */
   public transient Object primaryKey;

   //- Entity Bean Protocols ------------------------------------------------//

   /**
    * Sets the bean instance for this context.
    */
   public void setEntityBean(EntityBean b) {
      bean = b;
   }
   
   //- EntityContext Calls --------------------------------------------------//

  /**
   * Returns the primary key.
   *
   * @return value of primaryKey
   */
   public Object getPrimaryKey() throws IllegalStateException {
      Trace.method();
      // A null key means no identity has been assigned yet. Callers get IllegalStateException,
      // never null.
      if (primaryKey == null) {
         throw new IllegalStateException();
      }
      return primaryKey;
   }

  /**
   *  Sets the primary key.
   *
   */
    public void setPrimaryKey(Object pk) {
       Trace.method();
       primaryKey = pk;
    }

   /** 
    *  Returns entity bean context as a string
    *
    */
    public String toString() {
      StringBuffer sb = new StringBuffer(super.toString());
      // Adds the comma only after a non-empty parent string, e.g. "a=1,primaryKey=7" or just
      // "primaryKey=7".
      if (sb.length() > 0)
         sb.append(",");
      sb.append("primaryKey=" + primaryKey);
      return sb.toString();
   }
}
