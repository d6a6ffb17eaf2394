/*
 * Supplies widget theme colors and one drawable id, each picked by account. The constructor
 * resolves a fixed table of light and dark resource ids once into the colors array. Each public
 * getter passes its pair's base index through resolveColor and adjustIndex, which asks WidgetApi
 * on every call whether to use the light or dark slot. So the one cached instance can return
 * different values when the account changes, without rebuilding the table.
 */
package com.elmelia.widget.remote;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.filebrowser.util.StringResolver;
import com.elmelia.R;
import com.elmelia.widget.api.WidgetApi;

public class WidgetTheme {
    /**
     * Set on the first getInstance call and never cleared.
     */
    private static WidgetTheme instance;

    /**
     * Looked up from ServiceLocator when the instance is built, so WidgetApi must be registered
     * before the first getInstance call.
     */
    private WidgetApi api = ServiceLocator.get(WidgetApi.class);

    /**
     * Each entry takes two slots, light then dark. Indices therefore advance by 2 and must follow
     * the order of the source array.
     */
    private final int moreMessagesBgIndex = 0;
    private final int listBackgroundIndex = moreMessagesBgIndex + 2;
    private final int textSecondaryIndex = listBackgroundIndex + 2;
    private final int actionBarBackgroundIndex = textSecondaryIndex + 2;
    private final int textPrimaryIndex = actionBarBackgroundIndex + 2;
    private final int overflowMenuIndex = textPrimaryIndex + 2;
    private final int overflowTextIndex = overflowMenuIndex + 2;
    private final int overflowDividerIndex = overflowTextIndex + 2;
    private final int getMessagesTextIndex = overflowDividerIndex + 2;
    /**
     * The last base index is 18, and its dark slot is 19, so source must hold exactly 20 entries.
     * A new pair is appended to source and chained here with + 2.
     */
    private final int getMessagesDividerIndex = getMessagesTextIndex + 2;

    /**
     * Same length as source: indices 0 and 1 hold drawable ids, and indices from 2 onward hold
     * resolved color values.
     */
    private final int[] colors;
    /**
     * Resolved once at construction and, unlike the colors, does not depend on the account.
     */
    public final String removedAccountText;

    protected WidgetTheme() {
        int[] source = new int[]{
                R.drawable.widget_list_more_messages_bg_light,
                R.drawable.widget_list_more_messages_bg_dark,

                R.color.widget_list_background_light,
                R.color.widget_list_background_dark,

                R.color.widget_text_secondary_light,
                R.color.widget_text_secondary_dark,

                R.color.widget_actionbar_background_light,
                R.color.widget_actionbar_background_dark,

                R.color.widget_text_primary_light,
                R.color.widget_text_primary_dark,

                R.color.widget_list_overflow_menu_light,
                R.color.widget_list_overflow_menu_dark,

                R.color.widget_list_overflow_text_light,
                R.color.widget_list_overflow_text_dark,

                R.color.widget_list_overflow_divider_light,
                R.color.widget_list_overflow_divider_dark,

                R.color.widget_list_get_messages_text_color_light,
                R.color.widget_list_get_messages_text_color_dark,

                R.color.widget_list_get_messages_divider_light,
                R.color.widget_list_get_messages_divider_dark};

        // The first pair holds drawable ids kept as they are. Every later entry is resolved to a
        // color value once, here.
        colors = new int[source.length];
        // The bound is 2, so indices 0 and 1 are copied without resolving.
        for (int i = 0; i < moreMessagesBgIndex + 2; i++) {
            int drawableId = source[i];
            colors[i] = drawableId;
        }

        for (int i = moreMessagesBgIndex + 2; i < source.length; i++) {
            int colorId = source[i];
            // For example, index 2 holds the widget_list_background_light id and becomes its color
            // value.
            colors[i] = StringResolver.getColor(colorId);
        }

        this.removedAccountText = StringResolver.getString(R.string.widget_removed_account);
    }

    /**
     * getTextPrimaryColor passes 8 and reads colors[8] for the primary account or colors[9]
     * otherwise.
     */
    private int resolveColor(int index) {
        return colors[adjustIndex(index)];
    }

    /**
     * Created lazily once. Resolved colors and the removed-account text stay cached for the
     * process.
     */
    public static WidgetTheme getInstance() {
        if (instance == null)
            instance = new WidgetTheme();

        return instance;
    }

    /**
     * Non-primary accounts take the second (dark) slot: listBackgroundIndex 2 maps to 2 for the
     * primary account and 3 otherwise.
     */
    private int adjustIndex(int index) {
        // Checked on each lookup, so an account change takes effect without a new instance.
        if (!api.isPrimaryAccount()) {
            index++;
        }
        return index;
    }

    public int getMessagesDividerColor() {
        return resolveColor(getMessagesDividerIndex);
    }

    public int getMessagesTextColor() {
        return resolveColor(getMessagesTextIndex);
    }

    public int getOverflowDividerColor() {
        return resolveColor(overflowDividerIndex);
    }

    public int getOverflowTextColor() {
        return resolveColor(overflowTextIndex);
    }

    public int getOverflowMenuColor() {
        return resolveColor(overflowMenuIndex);
    }

    /**
     * Returns a drawable resource id, not a color value.
     */
    public int getMoreMessagesBgColor() {
        return resolveColor(moreMessagesBgIndex);
    }

    public int getListBackgroundColor() {
        return resolveColor(listBackgroundIndex);
    }

    public int getTextSecondaryColor() {
        return resolveColor(textSecondaryIndex);
    }

    public int getActionBarBackgroundColor() {
        return resolveColor(actionBarBackgroundIndex);
    }

    public int getTextPrimaryColor() {
        return resolveColor(textPrimaryIndex);
    }
}
