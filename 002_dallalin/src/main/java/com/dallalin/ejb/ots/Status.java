package com.dallalin.ejb.ots;

import java.io.Serializable;

/**
 * OTS status of a transaction: 0 active, 1 marked rollback, 2 prepared, 3 committed,
 * 4 rolled back, 5 unknown, 6 no transaction, 7 preparing, 8 committing, 9 rolling back.
 * Serializable so that get_status can return it over RMI.
 */
public final class Status implements Serializable {

    public int value;

    public int value()
    {
        return value;
    }
};
