/*
 * Base for the account setup screens: colors the content background, action bar, toolbar title and
 * navigation icon from the accent-color theme, gives buttons a translucent pressed-state
 * background, and adds a Next menu item when a subclass's hasMenu returns true. Tapping Next calls
 * onMenuActionSelected, which does nothing unless overridden.
 */
package com.elmelia.activity.account;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.R;
import com.elmelia.activity.MdActivity;
import com.elmelia.ThemeHelper;
import com.elmelia.helpers.AppHelper;
import com.elmelia.theme.TabColors;

public class AccountSetupBaseActivity extends MdActivity {
    protected NextButtonMenu menuHelper = new NextButtonMenu() {
        @Override
        protected void onNextClicked() {
            onMenuActionSelected();
        }
    };

    protected void applyPressedStateTo(View[] items) {
        // Each view gets its own drawable, since a drawable's state and bounds serve one view at a
        // time.
        for (View view : items) {
            Drawable drawable = createButtonBackground();
            CommonHelpers.setBackgroundCompat(view, drawable);
        }
    }

    @Override
    protected boolean isBackHandled() {
        return false;
    }

    protected boolean hasMenu() {
        return false;
    }

    protected void onMenuActionSelected() {

    }

    protected void applyTheme() {
        int theme = ThemeHelper.getAccentColor();
        // theme 8 uses the colors of theme 1
        if (theme == 8) {
            theme = 1;
        }
        // Passes isBackHandled, false unless a subclass overrides it, with the theme number.
        TabColors.applyColorScheme(isBackHandled(), theme);

        AppHelper.getContentView(this).setBackgroundColor(TabColors.tabIndicatorColor);

        // Needs a support action bar and a Toolbar with id action_bar that has a navigation icon;
        // mutate keeps the white filter from changing other users of the same icon.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(TabColors.tabIndicatorColor));
        ((Toolbar) findViewById(R.id.action_bar)).setTitleTextColor(Color.WHITE);
        ((Toolbar) findViewById(R.id.action_bar)).getNavigationIcon().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    protected Drawable createButtonBackground() {
        StateListDrawable states = new StateListDrawable();
        // The pressed state must come before the empty state set, which matches every state,
        // because StateListDrawable uses the first match; both are translucent white, more opaque
        // when pressed.
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x60ffffff));
        states.addState(new int[]{}, new ColorDrawable(0x40ffffff));
        return states;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonHelpers.setAdjustPan(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (hasMenu()) {
            menuHelper.createMenu(this, menu);
        }
        // Returns true so the menu is shown; it stays empty when hasMenu is false.
        return true;
    }
}
