/*
 * Keeps this package's C2D_MESSAGE permission name as a string constant that code can refer to.
 */
package com.dalvetro.ridaexleanback;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalvetro.ridaexleanback.permission.C2D_MESSAGE";
    }
}
