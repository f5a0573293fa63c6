/*
 * Serializable value holding a timeout, the current TransIdentity and an array of parent
 * identities, built either from explicit parts or from a Control.
 */
package com.dallalin.ejb.ots;

import java.io.Serializable;

public final class PropagationContext implements Serializable
{
    public int timeout;
    public TransIdentity current;
    public TransIdentity[] parents;


    public PropagationContext(int s_timeout, TransIdentity s_current, TransIdentity[] s_parents )
    {
	this.timeout = s_timeout;
	this.current = s_current;
	this.parents = s_parents;
    }


    /**
     * Sets timeout to 0 and parents to null. If control is null or either getter throws, the
     * exception is swallowed and current stays null.
     */
    public PropagationContext(Control control)
    {
        this.timeout = 0;
        try
        {
            this.current = new TransIdentity( control.get_coordinator(), control.get_terminator(), null );
        }
        catch(Exception exception)
        {
        }
        this.parents = null;
    }



}
