/*
 * Holds the fully qualified name of a custom C2D_MESSAGE permission.
 */
package com.dornelio.duplicate.filescanner;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dornelio.duplicate.filescanner.permission.C2D_MESSAGE";
    }
}
