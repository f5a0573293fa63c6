/*
 * Mutable boolean holder whose constructor, getter and setter are traced; the getter also logs the
 * current value before returning it.
 */
package com.dallalin.ejb.wizard.deployment.node;

import com.dallalin.util.Trace;

/**
 * Mutable boolean holder.
 */
class  Status {
    private boolean status;
    
    public Status(boolean status) {
        Trace.method(String.valueOf(status));
        
        this.status = status;
    }
    
    public boolean getStatus() {
        Trace.method();
        Trace.trace("status is "+status);
        return status;
    }
    
    public void setStatus(boolean status) {
        Trace.method(String.valueOf(status));
        this.status = status;
    }
}
