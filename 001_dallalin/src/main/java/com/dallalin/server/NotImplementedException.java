package com.dallalin.server;

/**
 * Exception that is thrown whenever not implemented methods are called.
 */
public class NotImplementedException extends RuntimeException {
}
