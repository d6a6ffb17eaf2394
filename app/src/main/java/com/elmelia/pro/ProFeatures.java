/*
 * Compile-time constant set to true, so any branch testing IS_PRO takes the pro path.
 */
package com.elmelia.pro;

public final class ProFeatures {
    public static final boolean IS_PRO = true;
}
