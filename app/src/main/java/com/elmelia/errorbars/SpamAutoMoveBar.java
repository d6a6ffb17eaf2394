/*
 * Shows how many messages were auto-moved to spam for one account, reading the count from the
 * located SpamCounter. A registered count listener refreshes the bar on the UI thread only for
 * this bar's account, and refresh hides the bar when the count is zero. Clicking the bar opens the
 * account's spam folder in the messages screen and then resets the account's counter; it throws if
 * no spam folder is configured.
 */
package com.elmelia.errorbars;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ViewIds;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.spam.automove.SpamCounter;

public class SpamAutoMoveBar implements View.OnClickListener {
	private EventBus2 eventSource = new EventBus2();

	private ActivityCallback host;
	private EventDispatcher subscriber;

	private View barView;
	private TextView messageText;
	private Activity activity;

	private String account;

	private SpamCounter spamManager;

	public SpamAutoMoveBar(String account, Activity activity, ActivityCallback host, int viewId) {
		this.account = account;
		this.activity = activity;
		this.host = host;
		subscriber = ServiceLocator.get(EventDispatcher.class);
		spamManager = ServiceLocator.get(SpamCounter.class);

		LayoutInflater inflater = activity.getLayoutInflater();
		initViews(host, inflater, viewId);
		subscribe();
		refresh();
	}

	private void subscribe() {
		subscriber.register(eventSource, new SpamAutoMoveListener(this));
	}

	protected void refreshOnUiThread() {
		host.runOnUiThread(new SpamAutoMoveRefresher(this));
	}

	final void refresh() {
		barView.setVisibility(View.GONE);
		// Any non-zero count shows the bar: a count of 3 fills %s so the untranslated text reads
		// "3 messages auto-moved to Spam.".
		int messagesCount = spamManager.getCount(account);

		if (messagesCount != 0) {
			barView.setVisibility(View.VISIBLE);
			String text = String.format(
					Strings.localize("%s messages auto-moved to Spam."),
					messagesCount);
			messageText.setText(text);
		}
	}

	private void initViews(ActivityCallback autoMoveHost, LayoutInflater inflater, int viewId) {
		barView = inflater.inflate(LayoutIds.spam_auto_move_bar, null);

		LinearLayout host = (LinearLayout) autoMoveHost.findViewById(viewId);

		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		host.addView(barView, parms);
		host.invalidate();

		messageText = (TextView) barView.findViewById(ViewIds.text);

		// Only the bar itself takes clicks; this layout wires no cancel button.
		barView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == barView) {
			moveToSpam();
		}
	}

	private void moveToSpam() {
		AccountPreferences preferences = AccountPreferences.load(account);

		// An empty spam folder setting ends the click with a RuntimeException before anything is
		// opened or reset.
		if (CollectionUtils.isEmpty(preferences.spamFolder)) {
			throw new RuntimeException();
		}

		MessagesHostActivity.startDefaultAccount(
				activity,
				account,
				preferences.spamFolder,
				preferences.spamName);

		// Runs after the screen is started, so if starting it throws, the count is kept.
		ServiceLocator.get(SpamCounter.class).reset(account);
	}

	/**
	 * Lets the listener ignore count changes for other accounts.
	 */
	final boolean isSameAccount(String account) {
		return CollectionUtils.areEqual((Object) this.account, (Object) account);
	}
}
