/*
 * Applies the stored custom primary colors from Preferences to themes and to tab colors.
 * applyTheme layers named styles onto a theme and picks black or white foreground styles depending
 * on whether the primary color is light. StylingModule calls applyTheme only when hasColorPrimary
 * is true. loadColors copies the same colors into the static TabColors fields and caches the
 * theme's overflow tint, which both getters return; they return null until loadColors has run.
 */
package com.elmelia.theme;

import android.content.res.Resources;

import com.jalnetor.commons.utils.ThemeUtils;
import com.elmelia.R;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;

public class ThemeStyles {
    /**
     * This stays null until loadColors assigns it.
     */
    private static Integer overflowTint;

    public static void loadColors(Resources.Theme theme) {
        // The tab colors change only when a custom primary is stored. The dark variant sets both
        // the indicator and the underline.
        Integer colorPrimary = Preferences.get().colorPrimary;
        Integer colorPrimaryDark = Preferences.get().colorPrimaryDark;
        if (colorPrimary != null) {
            int primary = colorPrimary;
            // Unboxing here requires colorPrimaryDark to be set whenever colorPrimary is set.
            int primaryDark = colorPrimaryDark;
            TabColors.tabTextColor = primary;
            TabColors.tabIndicatorColor = primaryDark;
            TabColors.tabUnderlineColor = primaryDark;
        }
        // This is read from the theme whether or not a custom primary is stored.
        overflowTint = ThemeUtils.getColorOrNull(theme, R.attr.overflowButtonImageTint);
    }

    /**
     * Applies the styles for the custom primary colors to the theme.
     */
    public static void applyTheme(Resources.Theme theme, Resources resources) {
        Integer colorPrimary = Preferences.get().colorPrimary;
        Integer colorPrimaryDark = Preferences.get().colorPrimaryDark;
        // The mask drops the alpha byte and %06X zero-pads the rest: 0xFF3F51B5 gives
        // "ColorPrimary_3F51B5" and 0xFF00A0FF gives "ColorPrimary_00A0FF". Both colors must be
        // non-null, because the mask unboxes them.
        ThemeUtils.applyStyleByName(theme, resources, String.format("ColorPrimary_%06X", colorPrimary & 0xFFFFFF));

        ThemeUtils.applyStyleByName(theme, resources, String.format("ColorPrimaryDark_%06X", colorPrimaryDark & 0xFFFFFF));

        ThemeUtils.applyStyleByName(theme, resources, "Theme_drawerArrowStyle");

        // isPrimaryLight reads preferences again on each call. A light primary gets the black
        // foreground styles and a dark one the white.
        if (isPrimaryLight()) {
            ThemeUtils.applyStyleByName(theme, resources, "Theme_navigationDrawerToggleIconColor_textColorPrimaryBlack");
        } else {
            ThemeUtils.applyStyleByName(theme, resources, "Theme_navigationDrawerToggleIconColor_textColorPrimaryWhite");
        }

        ThemeUtils.applyStyleByName(theme, resources, "Theme_actionOverflowButtonStyle");

        if (isPrimaryLight()) {
            ThemeUtils.applyStyleByName(theme, resources, "Theme_overflowButtonImageTint_textColorPrimaryBlack");
        } else {
            ThemeUtils.applyStyleByName(theme, resources, "Theme_overflowButtonImageTint_textColorPrimaryWhite");
        }

        ThemeUtils.applyStyleByName(theme, resources, "Theme_toolbarNavigationButtonStyle");

        // These two action bar and action button choices follow the app's light or dark
        // preference, not the primary color.
        if (Preferences.isLightTheme()) {
            ThemeUtils.applyStyleByName(theme, resources, "LightTheme_actionBarStyle");
        } else {
            ThemeUtils.applyStyleByName(theme, resources, "DarkTheme_actionBarStyle");
        }

        if (isPrimaryLight()) {
            ThemeUtils.applyStyleByName(theme, resources, "Theme_actionBarTitleColor_textColorPrimaryBlack");
        } else {
            ThemeUtils.applyStyleByName(theme, resources, "Theme_actionBarTitleColor_textColorPrimaryWhite");
        }

        if (Preferences.isLightTheme()) {
            ThemeUtils.applyStyleByName(theme, resources, "LightTheme_actionButtonStyle");
        } else {
            ThemeUtils.applyStyleByName(theme, resources, "DarkTheme_actionButtonStyle");
        }

        // Both of these are applied on every call, after every style that depends on the primary
        // color.
        ThemeUtils.applyStyleByName(theme, resources, "Theme_textColorPrimaryBlack_black");
        ThemeUtils.applyStyleByName(theme, resources, "Theme_textColorPrimaryWhite_white");
    }

    public static boolean hasColorPrimary() {
        return Preferences.get().colorPrimary != null;
    }

    // True when no custom primary color is set.
    public static boolean isDefaultColor() {
        return !hasColorPrimary();
    }

    public static Integer getOverflowTint() {
        return overflowTint;
    }

    public static Integer getOverflowTintColor() {
        return overflowTint;
    }

    /**
     * Reads the stored primary color on every call and passes it to AppHelper.isLightColor.
     */
    public static boolean isPrimaryLight() {
        return checkPrimaryLight();
    }

    private static boolean checkPrimaryLight() {
        return AppHelper.isLightColor(Preferences.get().colorPrimary);
    }
}
