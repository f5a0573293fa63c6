/*
 * Empty final checked exception declared by Resource.commit and
 * RecoveryCoordinator.replay_completion.
 */
package com.dallalin.ejb.ots;

public final class NotPreparedException extends Exception
{
}
