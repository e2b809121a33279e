/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.o.security.call;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.o.security.call.permission.C2D_MESSAGE";
    }
}
