/*
 * Builds two theme buttons, Light and Dark, in a vertical layout and puts a check icon on the
 * active one. A click goes through ThemeButtonClickListener to applyTheme. applyTheme writes the
 * theme, and sometimes the accent, into Preferences and saves them. It then redraws the checkmarks
 * and asks the activity's accent fragment to update its selection.
 */
package com.elmelia.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DensityUtils;
import com.jalnetor.views.ViewBuilder;
import com.elmelia.MdActivityBase;
import com.elmelia.R;
import com.elmelia.ThemeHelper;
import com.elmelia.preferences.Preferences;

public class ThemesFragment
extends MdActivityBase {
    TextView lightButton;
    TextView darkButton;
    private Drawable checkDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = this.getActivityContext();
        // The icon variant is picked once per view creation from the theme in effect at that
        // moment.
        if (ThemeHelper.isLightTheme()) {
            this.checkDrawable = this.getResources().getDrawable(R.drawable.ic_ab_done_holo_light);
        } else {
            this.checkDrawable = this.getResources().getDrawable(R.drawable.ic_ab_done_holo_dark);
        }
        // Orientation 1 is LinearLayout's vertical value.
        ViewBuilder ui = ViewBuilder.of(new LinearLayout(context)).orientation(1);
        this.lightButton = this.createThemeButton(context, ui, "Light");
        this.darkButton = this.createThemeButton(context, ui, "Dark");
        CollectionUtils.setOnClickListener(new ThemeButtonClickListener(this), this.lightButton, this.darkButton);
        this.refreshCheckmarks();
        return ui.view();
    }

    void applyTheme(boolean isLight) {
        ThemePickerFragment fr;
        Preferences preferences = Preferences.getInstance();
        preferences.theme = isLight ? 1 : 2;
        // Switching to dark with accent 8 resets the accent: dark plus accent 8 is saved as theme
        // 2, accent 1.
        if (!isLight && preferences.accent == 8) {
            preferences.accent = 1;
        }
        preferences.save();
        this.refreshCheckmarks();
        ThemesActivity activity = (ThemesActivity)this.getActivity();
        // If the fragment has no activity or there is no accent fragment, the selection update is
        // skipped.
        if (activity != null && (fr = activity.accentFragment) != null) {
            fr.updateSelection();
        }
    }

    private void refreshCheckmarks() {
        // Both buttons are cleared first, so only one checkmark remains afterwards.
        this.showCheckmark(this.lightButton, false);
        this.showCheckmark(this.darkButton, false);
        if (ThemeHelper.isLightTheme()) {
            this.showCheckmark(this.lightButton, true);
        } else {
            this.showCheckmark(this.darkButton, true);
        }
    }

    private TextView createThemeButton(Context context, ViewBuilder ui, String title) {
        // Width -1 is match-parent and gravity 16 is center-vertical; 64 dp and 16 dp become
        // pixels.
        return (TextView)ViewBuilder.add(ui, new TextView(context)).width(-1).height(DensityUtils.dpToPx(64)).padding(DensityUtils.dpToPx(16)).gravity(16).text(title).background(R.drawable.simple_button_holo).view();
    }

    private void showCheckmark(TextView button, boolean visible) {
        // The check icon sits in the right-hand compound slot; null removes it.
        button.setCompoundDrawablesWithIntrinsicBounds(null, null, visible ? this.checkDrawable : null, null);
    }
}
