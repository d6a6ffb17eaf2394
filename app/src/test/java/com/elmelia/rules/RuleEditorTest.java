package com.elmelia.rules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.SettingsSteps;
import com.elmelia.rules.view.RuleEditorActions;
import com.elmelia.rules.view.RuleEditorActivity;
import com.elmelia.rules.view.RuleEditorMatchBy;
import com.elmelia.rules.view.RulesListActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20 from the settings' "Mail rules": a rule created on the list is edited on the editor's
 * screens (the sender it matches on "Match by", a move to a folder on "Actions"), saved, and the
 * list shows it.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class RuleEditorTest {
	private GreenMail server;

	@Before
	public void startServer() {
		server = AccountSteps.startServer();
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	@Test
	public void matchByAndActionsAreSavedWithTheRule() throws Exception {
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(server).get();
		SettingsSteps.click(settings, "mail_rules");
		ActivityController<RulesListActivity> list = SettingsSteps.follow(settings, RulesListActivity.class);
		list.get().findViewById(R.id.create).performClick();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		find(name.getWindow().getDecorView(), EditText.class).setText("From Sam");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		RuleEditorActivity editor = SettingsSteps.follow(list.get(), RuleEditorActivity.class).get();

		SettingsSteps.click(editor, "match_by");
		ActivityController<RuleEditorMatchBy> matchBy = SettingsSteps.follow(editor, RuleEditorMatchBy.class);
		matchBy.get().findViewById(R.id.add_address).performClick();
		find(matchBy.get().findViewById(R.id.address_list), EditText.class).setText("sam@spam-sender.test");
		matchBy.pause().stop().destroy();

		SettingsSteps.click(editor, "actions");
		ActivityController<RuleEditorActions> actions = SettingsSteps.follow(editor, RuleEditorActions.class);
		actions.get().findViewById(R.id.move_checkbox).performClick();
		actions.get().findViewById(R.id.move_target).performClick();
		Intent picker = shadowOf(actions.get()).getNextStartedActivity();
		shadowOf(actions.get()).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("Path", "Projects").putExtra("Name", "Projects"));
		actions.get().onBackPressed();

		Rule rule = null;
		for (Rule r : ServiceLocator.get(RuleManager2.class).getByGroup(RuleGroup.MailFiltering)) {
			if ("From Sam".equals(r.name)) {
				rule = r;
			}
		}
		assertEquals(Arrays.asList("sam@spam-sender.test"), rule.senders);
		assertEquals("Projects", rule.moveTargetPath);
		assertEquals("ann@example.test", rule.email);

		list.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
		ListView rows = (ListView) list.get().findViewById(R.id.rules);
		boolean listed = false;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			listed |= rows.getAdapter().getItem(i) == null ? false : "From Sam".equals(((Rule) rows.getAdapter().getItem(i)).name);
		}
		assertEquals(true, listed);
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
