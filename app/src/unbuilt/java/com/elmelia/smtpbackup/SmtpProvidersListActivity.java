/*
 * Lists the outgoing servers of one account and lets the user add, edit or delete them. onCreate
 * finds the account from the Email extra and finishes at once if there is none. It then builds a
 * list with a bottom toolbar whose buttons report ids 27 and 36 to onEvent. The adapter's edit and
 * remove hooks call back into this activity. Adding and editing open SecondarySmtpSetupActivity
 * with request code 31, and both returning from it and removing a server reload the list from the
 * table.
 */
package com.elmelia.smtpbackup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AccountUtils;
import com.elmelia.IntCallback;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.UiHelper;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.ProviderSettingsTable;
import com.elmelia.providers.ProviderSettings;

import java.util.List;

public class SmtpProvidersListActivity extends MdActivity implements IntCallback {
	private AccountRecord account;

	private ActivityState state = new ActivityState();
	private ProviderSettingsTable providerRepository = ServiceLocator.getService(ProviderSettingsTable.class);

	/**
	 * The field is static, so the last loaded list is shared by every instance of this activity.
	 */
	private static List<ProviderSettings> providers = CommonHelpers.newArrayList();

	private ListView listView;
	private ProviderListAdapter adapter;

	private LinearLayout toolbarLeft;

	private View createToolbarButton(int id, String title, int icon) {
		return UiHelper.addToolbarButtonWithActions(toolbarLeft, id, title, icon, this);
	}

	public static void launch(Context context, String email) {
		Intent intent = new Intent(context, SmtpProvidersListActivity.class);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	private <T extends View> T findView(int id) {
		return CommonHelpers.findView(this, id);
	}

	private void loadExtras() {
		Bundle extras = getIntent().getExtras();
		state.email = (String) AppHelper.getBundleValue(extras, "Email");
	}

	private void openHelp() {
		AboutActivity.launch(this, Strings.getHelpTitle(), R.raw.help_about_backup_smtp);
	}

	private void openAddProvider() {
		// -1 tells the setup screen to create a new server.
		SecondarySmtpSetupActivity.launch(this, -1, state.email);
	}

	private void reloadProviders() {
		providers = providerRepository.getByAccount(account);
		adapter.setProviders(providers);
	}

	@Override
	public void onEvent(int id) {
		// 27 and 36 are the ids passed to createToolbarButton in onCreate.
		if (id == 27) {
			openAddProvider();
		} else if (id == 36) {
			openHelp();
		}
	}

	private static class ActivityState {
		public String email;
	}

	protected void onEditProvider(ProviderSettings provider) {
		SecondarySmtpSetupActivity.launch(this, provider.id, state.email);
	}

	protected SmtpProvidersListActivity self() {
		return this;
	}

	protected void onRemoveProvider(ProviderSettings provider) {
		providerRepository.delete(provider);
		// After a delete, the list is read back from the table rather than edited in place.
		reloadProviders();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the setup screen triggers a reload, cancel included, because resultCode
		// is not checked.
		if (requestCode == 31) {
			reloadProviders();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme goes before super.onCreate so the views are created with it.
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);

		loadExtras();

		account = AccountUtils.getAccount(state.email);
		// Without an account there is nothing to list, so the activity closes before any layout is
		// set.
		if (account == null) {
			Track.me("Warning", "Not found by `%s`.", state.email);
			finish();
			return;
		}

		setContentView(R.layout.content_with_bottom_toolbar);

		ViewGroup content = findView(R.id.content);
		View.inflate(this, R.layout.list, content);

		listView = findView(R.id.list);
		toolbarLeft = findView(R.id.toolbar_left);

		adapter = new ProviderListAdapter(this) {
			@Override
			protected void onEdit(ProviderSettings provider) {
				onEditProvider(provider);
			}

			@Override
			protected void onRemove(ProviderSettings provider) {
				self().onRemoveProvider(provider);
			}
		};
		listView.setAdapter(adapter);

		createToolbarButton(27, Strings.getAddProviderTitle(),
				R.drawable.set_a_add_dark);
		createToolbarButton(36, Strings.getHelpTitle(), R.drawable.action_help_dark);

		// The first load runs only after the adapter exists, because reloadProviders passes the
		// list to it.
		reloadProviders();
	}

}
