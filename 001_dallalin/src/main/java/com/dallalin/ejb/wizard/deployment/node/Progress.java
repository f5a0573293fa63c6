/*
 * Counter that pre-increments, so successive getNextValue calls return 1, 2, 3.
 */
package com.dallalin.ejb.wizard.deployment.node;

/**
 * Simple incrementing counter.
 */
class  Progress {
    private int value;
    
    public int getNextValue() {
        return ++value;
    }
}
