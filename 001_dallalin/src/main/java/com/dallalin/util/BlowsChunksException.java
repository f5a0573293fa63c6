/*
 * Unchecked exception with no message or members of its own.
 */
package com.dallalin.util;

public class BlowsChunksException extends RuntimeException {
}
