package com.dallalin.ejb.tools;

import java.io.InputStream;

/**
 * Provides an abstraction to input streams.
 */
public interface InputStreamProducer {
    public InputStream getInputStream();
}
