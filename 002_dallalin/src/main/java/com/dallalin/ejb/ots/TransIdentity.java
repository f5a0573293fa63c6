/*
 * Serializable holder pairing a coordinator and terminator with a CosTransactions otid_t, so all
 * three travel together by value.
 */
package com.dallalin.ejb.ots;

import java.io.Serializable;

import org.omg.CosTransactions.otid_t;

public class TransIdentity implements Serializable {
    
    public Coordinator		coord;
    public Terminator		term;
    public otid_t		otid;

    public TransIdentity(Coordinator coord, Terminator term, otid_t otid)
    {
        this.coord = coord;
        this.term = term;
        this.otid = otid;
    }	
}
