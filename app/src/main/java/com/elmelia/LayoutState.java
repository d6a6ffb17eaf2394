/*
 * Reads layout facts fresh on every call: the current orientation from the Context held by the
 * ServiceLocator, and the split-view settings for landscape and portrait from the shared
 * Preferences. Nothing is cached, so changes show up on the next call.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.preferences.Preferences;

public class LayoutState {
    public static LayoutState instance = new LayoutState();

    public LayoutState() {
    }

    public int getOrientation() {
        Context context = ServiceLocator.get(Context.class);
        return context.getResources().getConfiguration().orientation;
    }

    public boolean isSplitLandscape() {
        return Preferences.getShared().splitInLandscape;
    }

    public boolean isSplitPortrait() {
        return Preferences.getShared().splitInPortrait;
    }
}
