/*
 * Session context that adds the bean instance, set by AbstractSessionHome.newContext.
 */
package com.dallalin.container;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public abstract class AbstractSessionContext extends AbstractEJBContext 
   implements SessionContext {
   public SessionBean bean;   
}
