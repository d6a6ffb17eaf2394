/*
 * Builds a preference screen holding the account items and the two auto-response items from
 * AutoResponsePreferences. It has no icons and does nothing on reload.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import com.elmelia.ThemeIcons;

public class PreferencesFragment extends PreferenceScreenBase<Preferences> {
    /**
     * The items appear in the order they are added: account items, then the auto-response item,
     * then its mode item, which uses the inherited preferences and reloader.
     */
    private void configure(PreferenceListBuilder b) {
        Context context = getContext();

        AutoResponsePreferences.addAccountPreferenceItems(b, new ThemeIcons(context));

        AutoResponsePreferences.createAutoResponseItem(b, context);
        AutoResponsePreferences.createAutoResponseModeItem(b, preferences, reloader);
    }

    @Override
    protected Drawable getIcon(String name) {
        // Returning null for every name means no item on this screen shows an icon.
        return null;
    }

    @Override
    protected void reload() {
    }

    @Override
    public void initialize(Activity activity, Bundle state, ListView listView) {
        // The base setup runs first, before the item list is built and handed to
        // setPreferenceItems.
        super.initialize(activity, state, listView);

        PreferenceListBuilder b = new PreferenceListBuilder(activity);
        configure(b);
        setPreferenceItems(b.getItems());
    }
}
