/*
 * Registers one ToggleClickListener on three of the views and starts with view1 visible and view4
 * gone.
 */
package com.elmelia;

import android.view.View;

public class ViewToggler {
    public static void toggleViews(View view1, View view2, View view3, View view4, Runnable runnable) {
        ToggleClickListener listener = new ToggleClickListener(view1, view4, view3, view2, runnable);
        view1.setOnClickListener(listener);
        view2.setOnClickListener(listener);
        view3.setOnClickListener(listener);

        setVisibilityPair(false, view4, view1);
    }

    /**
     * Shows exactly one of the pair: view1 when view1State is true, otherwise view2. The hidden
     * view is set to GONE, so it takes no layout space.
     */
    static void setVisibilityPair(boolean view1State, View view1, View view2) {
        if (view1State) {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
        } else {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
        }
    }
}
