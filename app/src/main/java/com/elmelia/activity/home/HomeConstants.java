/*
 * Five int constants, numbered consecutively from 0 to 4.
 */
package com.elmelia.activity.home;

public interface HomeConstants {
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    public static final int FIFTH = 4;
}
