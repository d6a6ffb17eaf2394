/*
 * Builds a Resources.Theme by layering styles onto a new theme made from the given Resources. Each
 * applyStyle call passes force = true, so a later layer overrides attributes set by earlier ones.
 * isDark picks one of two styles at every layer, and colorName picks the Material color style by
 * name. When a custom primary color is stored, ThemeStyles adds its styles on top. The finished
 * theme is kept and returned by getTheme, and getResources returns the same Resources object the
 * constructor received.
 */
package com.elmelia.theme;

import android.content.Context;
import android.content.res.Resources;

import com.jalnetor.R;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.ThemeUtils;
import com.elmelia.R_;

public class StylingModule {

    public static int primaryColor = -1;
    public static int primaryDarkColor = -1;
    public static String colorName = ThemeColor.Blue.name();
    private Resources resources;

    private Resources.Theme theme;
    private Resources themedResources;

    public StylingModule(Context context, Resources resources, boolean isDark, String colorName) {
        logMessage("MdStylingModule(light = %s, color = %s)", isDark, colorName);

        this.resources = resources;

        // A null or empty name falls back to "Purple", so the color layer becomes
        // "Style.Material.Purple".
        colorName = CommonUtils.isNullOrEmpty(colorName) ? "Purple" : colorName;

        Resources themedResources = getResources();
        Resources.Theme theme = themedResources.newTheme();
        // Base Theme.
        if (isDark) {
            theme.applyStyle(R.style.Theme_AppCompat_Light, true);
        } else {
            theme.applyStyle(R.style.Theme_AppCompat, true);
        }
        // Main application style.
        String shade = isDark ? "Light" : "Black";
        // For example, shade "Light" applies "Style_4_x.Light" and then "Style.Light", looked up
        // by name through ThemeUtils.
        ThemeUtils.applyStyleByName(theme, themedResources, String.format("Style_4_x.%s", shade));
        // Main theme style.
        ThemeUtils.applyStyleByName(theme, themedResources, String.format("Style.%s", shade));
        // Common material style.
        ThemeUtils.applyStyleByName(theme, themedResources, "Style.Material.Commons");
        // Main theme colors.
        ThemeUtils.applyStyleByName(theme, themedResources, String.format("Style.Material.%s", colorName));

        if (isDark) {
            theme.applyStyle(R.style.Style_IsDark_False, true);
        } else {
            theme.applyStyle(R.style.Style_IsDark_True, true);
        }
        if (isDark) {
            theme.applyStyle(R_.style.Light_Icons,true);

        } else {
            theme.applyStyle(R_.style.Dark_Icons, true);

        }
        if (isDark) {
            theme.applyStyle(R_.style.Md_Light, true);
        } else {
            theme.applyStyle(R_.style.Md_Dark, true);
        }
        // The custom primary styles come last so their colors override the named Material color
        // applied above.
        if(ThemeStyles. hasColorPrimary()) {
            ThemeStyles.applyTheme(theme,themedResources);
        }

        setTheme(theme);
    }

    private void setTheme(Resources.Theme theme) {
        this.theme = theme;
    }

    public static void logMessage(String format, Object... args) {
        CommonUtils.log(format, args);
    }

    private Resources getBaseResources() {
        return this.resources;
    }

    public Resources.Theme getTheme() {
        return this.theme;
    }

    public Resources getResources() {
        // On first use this takes the base Resources, so both fields hold the same object and the
        // theme is built from the caller's Resources.
        if (themedResources == null) {
            themedResources = getBaseResources();
        }

        return themedResources;
    }

}
