/*
 * Empty checked exception declared by the Resource, Terminator and Current commit paths.
 */
package com.dallalin.ejb.ots;

public final class HeuristicHazardException extends Exception
{
}
