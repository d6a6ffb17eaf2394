/*
 * Holds one int identifier constant, which Java inlines into callers at compile time.
 */
package com.elmelia;

public final class AnimResources {
    public static final int widget_anim_overflow = 2130968576;
}
