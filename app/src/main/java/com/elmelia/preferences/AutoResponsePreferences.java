/*
 * Builds auto-response entries for a preference list: a header that opens the auto-response rules
 * screen, a checkbox bound to showAutoResponseModeBar, and a compose-settings item with summary
 * and icon.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.preference.Preference;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.Strings;
import com.elmelia.ThemeIcons;
import com.elmelia.changes.ChangeNotifier;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.view.RulesListActivity;

public class AutoResponsePreferences {
	public static PreferenceItem createAutoResponseItem(PreferenceListBuilder b, final Context context) {
		PreferenceItem i = b.addHeader(Strings.autoResponse());
		i.setClickHandler(new PreferenceCallback() {
			@Override
			public void onPreferenceSelected(PreferenceItem item) {
				// The captured Context starts the rules list for the AutoResponse group.
				RulesListActivity.start(context, RuleGroup.AutoResponse);
			}
		});
		return i;
	}
	
	public static PreferenceItem createAutoResponseModeItem(PreferenceListBuilder b, final Preferences preferences, final Runnable onChange) {
		PreferenceItem i = b.addCheckbox(Strings.get("Show auto-response bar on screen")); 
		i.setChecked(preferences.showAutoResponseModeBar);
		i.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The flag is written and saved first, so the caller's onChange and the
				// ChangeNotifier listeners both see the stored value.
				preferences.showAutoResponseModeBar = (Boolean) newValue;
				preferences.save();
				onChange.run();

				ChangeNotifier changeNotifier = CommonHelpers.getService(ChangeNotifier.class);
				changeNotifier.notifyChanged();
				// Returning true lets the Preference accept the new checked state.
				return true;
			}
		});
		return i;
	}

	public static void addAccountPreferenceItems(PreferenceListBuilder b, ThemeIcons icons) {
		b.addItemWithSummaryAndIcon(Strings.composeSettings(), Strings.composeSettingsSummary(), icons.icSettingsComposeIcon);
	}
}
