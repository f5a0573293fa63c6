package com.dallalin.ejb.ots;

import java.io.Serializable;

/**
 * Vote is a resource's answer to prepare in the
 * two-phase commit (2PC) protocol
 */
public final class Vote implements Serializable {

    public static final int VOTE_COMMIT = 0;
    public static final int VOTE_ROLLBACK = 1;
    public static final int VOTE_READONLY = 2;

    public int value;

    public Vote(int value)
    {
        this.value = value;
    }

    public int value()
    {
        return value;
    }
};
