/*
 * Maps a click on the fragment's light button to applyTheme(true) and a click on its dark button
 * to applyTheme(false).
 */
package com.elmelia.activity;

import android.view.View;

import com.jalnetor.pgp.UnexpectedException;

class ThemeButtonClickListener implements View.OnClickListener {
    final ThemesFragment fragment;

    ThemeButtonClickListener(ThemesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == this.fragment.lightButton) {
            this.fragment.applyTheme(true);
        } else if (v == this.fragment.darkButton) {
            this.fragment.applyTheme(false);
        } else {
            // Any other view throws, since ThemesFragment registers this listener only on those
            // two buttons.
            throw new UnexpectedException();
        }
    }
}
