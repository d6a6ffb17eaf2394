package com.elmelia.preferences;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleManager2;
import com.elmelia.rules.view.RulesListActivity;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Auto-response settings (opened by no built screen, so started directly): "Auto response"
 * opens the rules list of that group, where a rule is created, and the auto-response bar's box is
 * saved and read back after a restart. (No built code sends an auto-response: README.)
 */
@RunWith(AppTestRunner.class)
public class AutoResponseSettingsTest {

	/** Taps the row of that title (a box's row toggles its box). */
	private static void tap(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (MessageSteps.texts(row).contains("|" + title + "|")) {
				CheckBox box = MessageSteps.find(row, CheckBox.class);
				if (box != null && box.getVisibility() == View.VISIBLE) {
					((View) box.getParent()).performClick();
				} else {
					list.performItemClick(row, i, i);
				}
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void autoResponseRulesAndTheBarSetting() throws Exception {
		AutoResponseSettingsActivity screen = Robolectric.buildActivity(AutoResponseSettingsActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		tap(list, "Show auto-response bar on screen");
		tap(list, "Auto response");

		RulesListActivity rules = SettingsSteps.follow(screen, RulesListActivity.class).get();
		rules.findViewById(R.id.create).performClick();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		MessageSteps.find(name.getWindow().getDecorView(), EditText.class).setText("Away");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		List<String> names = new ArrayList<String>();
		for (Rule rule : ServiceLocator.get(RuleManager2.class).getByGroup(RuleGroup.AutoResponse)) {
			names.add(rule.name);
		}
		assertEquals(true, names.contains("Away"));

		AccountSteps.restartApplication();
		assertEquals(true, Preferences.load().showAutoResponseModeBar);
	}
}
