/*
 * Checked exception declaring no members of its own.
 */
package com.dallalin.ejb.ots;

public final class UnavailableException extends Exception {
};
