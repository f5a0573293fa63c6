package com.dallalin.util;

public class Assert {
    
    /**
     * Throws an unchecked exception carrying message whenever o is null; any other value passes.
     */
    public static void isNotNull(Object o, String message) throws RuntimeException {
        if (o == null) {
            throw new RuntimeException(message);
        }
    }
    
    public static void isNotNull(Object o) throws RuntimeException {
        isNotNull(o, "");
    }
}
