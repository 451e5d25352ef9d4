/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.linecorp.LGWSL;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.linecorp.LGWSL.permission.C2D_MESSAGE";
    }
}
