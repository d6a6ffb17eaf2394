package com.elmelia.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.IdentityPreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6: the settings' Identities entry lists the identities; one added by its address opens its
 * preferences, is listed, and its SMTP entry opens the identity's SMTP setup.
 */
@RunWith(AppTestRunner.class)
public class IdentitiesTest {

	private static Intent next(Activity from, Class<?> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	@SuppressWarnings("deprecation")
	private static void click(android.preference.PreferenceActivity screen, String key) {
		Preference item = screen.findPreference(key);
		ListView list = screen.getListView();
		ListAdapter items = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) == item) {
				list.performItemClick(null, i + list.getHeaderViewsCount(), i);
			}
		}
	}

	private static EditText editText(android.view.View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void identityIsAddedListedAndReachesItsSmtpSetup() {
		GlobalPreferencesActivity settings = Robolectric.setupActivity(GlobalPreferencesActivity.class);
		click(settings, "identities");
		ActivityController<IdentitiesListActivity> listScreen =
				Robolectric.buildActivity(IdentitiesListActivity.class, next(settings, IdentitiesListActivity.class)).setup();
		IdentitiesListActivity list = listScreen.get();
		assertEquals(0, list.views.list.getAdapter().getCount());

		list.findViewById(R.id.create).performClick();
		AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
		editText(add.getWindow().getDecorView()).setText("Olga Park <olga@quay.test>");
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		IdentityPreferencesActivity identity = Robolectric.buildActivity(IdentityPreferencesActivity.class,
				next(list, IdentityPreferencesActivity.class)).setup().get();
		assertFalse(identity.isFinishing());
		assertEquals("olga@quay.test", identity.getTitle().toString());

		click(identity, "smtp_settings");
		Robolectric.buildActivity(IdentitySetupSmtpActivity.class, next(identity, IdentitySetupSmtpActivity.class)).setup();

		listScreen.stop().start();
		assertEquals(1, list.views.list.getAdapter().getCount());
	}
}
