/*
 * Holds the permission name as a compile-time string constant for other code.
 */
package com.lanretec.wiprocmx;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanretec.wiprocmx.permission.C2D_MESSAGE";
    }
}
