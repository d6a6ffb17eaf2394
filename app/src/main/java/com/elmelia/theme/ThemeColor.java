/*
 * Four color names; StylingModule uses Blue.name() as its default colorName.
 */
package com.elmelia.theme;

public enum ThemeColor {
    Blue,
    Orange,
    ColorPrimary,
    ColorPrimaryDark
}
