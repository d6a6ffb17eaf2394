/*
 * String constants for the list sort modes, which PositionAdjuster compares against.
 */
package com.elmelia.preferences;

public interface ListSortModes {
    String LIST = "list";
    String NEWER = "newer";
    String OLDER = "older";
}
