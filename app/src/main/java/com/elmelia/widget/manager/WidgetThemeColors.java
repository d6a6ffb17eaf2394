/*
 * Supplies the widget's theme colors from a lazily created singleton. The constructor resolves ten
 * light/dark pairs once into colorIds. Each public accessor passes a fixed even index through
 * applyOffset, which asks the WidgetController on every call whether the widget is enabled:
 * enabled keeps the even (light) slot, disabled moves to the odd (dark) slot. The first pair holds
 * drawable ids rather than colors, so moreMessagesBgColor returns a drawable id.
 */
package com.elmelia.widget.manager;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.filebrowser.util.StringResolver;
import com.elmelia.ColorResources;
import com.elmelia.DrawableIds;
import com.elmelia.StringIds;
import com.elmelia.widget.api.WidgetController;

public class WidgetThemeColors {

    private static WidgetThemeColors instance;
    public final String removedAccountText;

    /**
     * Twenty entries in ten pairs, light at each even index and dark right after; indexes 0 and 1
     * are drawable ids, the rest are resolved color values.
     */
    private final int[] colorIds;
    private final int moreMessagesBgIndex = 0;
    private final int listBgIndex = 2;
    private final int secondaryTextIndex = 4;
    private final int actionBarBgIndex = 6;
    private final int primaryTextIndex = 8;
    private final int overflowMenuIndex = 10;
    private final int overflowTextIndex = 12;
    private final int overflowDividerIndex = 14;
    private final int getMessagesTextIndex = 16;
    private final int getMessagesDividerIndex = 18;

    /**
     * Lazily creates one shared instance, so the resolved colors and removed-account text are
     * fixed at first use.
     */
    public static WidgetThemeColors getInstance() {
        if (instance == null) {
            instance = new WidgetThemeColors();
        }
        return instance;
    }

    protected WidgetThemeColors() {
        int[] themedColorIds = {
                DrawableIds.widget_list_more_messages_bg_light,
                DrawableIds.widget_list_more_messages_bg_dark,

                ColorResources.widget_list_background_light, //color
                ColorResources.widget_list_background_dark,

                ColorResources.widget_text_secondary_light,
                ColorResources.widget_text_secondary_dark,

                ColorResources.widget_actionbar_background_light,
                ColorResources.widget_actionbar_background_dark,

                ColorResources.widget_text_primary_light,
                ColorResources.widget_text_primary_dark,

                ColorResources.widget_list_overflow_menu_light,
                ColorResources.widget_list_overflow_menu_dark,

                ColorResources.widget_list_overflow_text_light,
                ColorResources.widget_list_overflow_text_dark,

                ColorResources.widget_list_overflow_divider_light,
                ColorResources.widget_list_overflow_divider_dark,

                ColorResources.widget_list_get_messages_text_color_light,
                ColorResources.widget_list_get_messages_text_color_dark,

                ColorResources.widget_list_get_messages_divider_light,
                ColorResources.widget_list_get_messages_divider_dark
        };
        colorIds = new int[themedColorIds.length];
        // The first pair is copied unchanged because those are drawable resources, not colors.
        for (int i = 0; i < 2; i++) {
            colorIds[i] = themedColorIds[i]; //drawable ids are kept as they are
        }
        // Every later entry is a color resource id replaced by its resolved color value, so later
        // lookups need no resource access.
        for (int i = 2; i < themedColorIds.length; i++) {
            colorIds[i] = StringResolver.getColor(themedColorIds[i]);
        }

        removedAccountText = StringResolver.getString(StringIds.widget_removed_account);
    }

    /**
     * Obtained when the instance is built, so WidgetController must already be registered with
     * ServiceLocator before the first getInstance.
     */
    private WidgetController widgetController = ServiceLocator.get(WidgetController.class);

    public int getMessagesDividerColor() {
        return resolveColor(getMessagesDividerIndex);
    }

    public int getMessagesTextColor() {
        return resolveColor(getMessagesTextIndex);
    }

    public int overflowDividerColor() {
        return resolveColor(overflowDividerIndex);
    }

    public int overflowTextColor() {
        return resolveColor(overflowTextIndex);
    }

    public int overflowMenuColor() {
        return resolveColor(overflowMenuIndex);
    }

    /**
     * Returns a drawable id, not a color, because the first pair was stored unresolved.
     */
    public int moreMessagesBgColor() {
        return resolveColor(moreMessagesBgIndex);
    }

    public int listBgColor() {
        return resolveColor(listBgIndex);
    }

    public int secondaryTextColor() {
        return resolveColor(secondaryTextIndex);
    }

    public int actionBarBgColor() {
        return resolveColor(actionBarBgIndex);
    }

    public int primaryTextColor() {
        return resolveColor(primaryTextIndex);
    }

    /**
     * Example: overflowTextIndex is 12; with the widget enabled this reads colorIds[12], the light
     * overflow text color, otherwise colorIds[13], the dark one.
     */
    private int resolveColor(int index) {
        return colorIds[applyOffset(index)];
    }

    // Light variants sit at even indexes, dark variants right after them
    private int applyOffset(int index) {
        return !widgetController.isWidgetEnabled() ? index + 1 : index;
    }
}
