/*
 * Hosts two tabs, a themes page and a theme selection page, and restarts the whole application
 * when the screen is destroyed with a theme or accent different from the one recorded at creation.
 * The values are read from Preferences in onCreate. An instance recreated with saved state also
 * records them, but it then finishes and relaunches itself with the same intent instead of
 * restoring its state.
 */
package com.elmelia.activity;

import android.os.Bundle;

import com.jalnetor.commons.utils.CommonUtils;
import com.elmelia.ActionBars;
import com.elmelia.R;
import com.elmelia.StringResources;
import com.elmelia.TabPage;
import com.elmelia.TabsController;
import com.elmelia.preferences.Preferences;
import com.elmelia.theming.TabStyles;
import com.elmelia.utils.AppUtils;

public class ThemesActivity extends MdActivityStyled {
    ThemeSelectionPage themeSelection;
    private TabsController<MdActivity, TabPage> themeTabs;
    private int originalTheme;
    private int originalAccent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ( savedInstanceState != null ) {
			// Recording the values before finishing keeps this instance's onDestroy from comparing
			// against the fields' default of zero, which would trigger a restart for any nonzero
			// stored theme or accent.
			this.originalTheme = Preferences.get().theme;
			this.originalAccent = Preferences.get().accent;
			// Restart the activity instead of restoring its state
			finish();
			startActivity( getIntent() );
			return;
		}

        {
            Preferences preferences = Preferences.get();
            this.originalTheme = preferences.theme;
            this.originalAccent = preferences.accent;
        }

        setContentView(R.layout.md_tabs);

        this.setupTabs();

        AppUtils.setupActivity(this);
        ActionBars.init(this);
	}

	public void setupTabs() {
        this.themeTabs = new TabsController<MdActivity, TabPage>(this);

        final ThemesPage tab1 = new ThemesPage();
        themeTabs.addTab(Integer.valueOf(1), CommonUtils.upperCase(StringResources.themes()), tab1);

        themeSelection = new ThemeSelectionPage();
        themeTabs.addTab(Integer.valueOf(2), CommonUtils.upperCase(StringResources.themeSelection()), themeSelection);

        themeTabs.setup();

        TabStyles.apply(themeTabs.getTabs());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		{
            Preferences preferences = Preferences.get();
            boolean shouldRestartApplication = false;
            // A difference in either the theme or the accent alone is enough to restart.
            shouldRestartApplication = shouldRestartApplication || originalTheme != preferences.theme;
            shouldRestartApplication = shouldRestartApplication || originalAccent != preferences.accent;

            if (shouldRestartApplication) {
                AppUtils.restartApplication();
            }
        }
	}
}
