/*
 * Shows the count that SpamCounter holds for one account, and opens that account's spam folder
 * when tapped. A CountListener subscribed on the event bus filters changes with matchesAccount and
 * posts updateVisibility to the UI thread. A tap starts MessagesHostActivity on the spam folder
 * from AccountPreferences, then resets the account's counter.
 */
package com.elmelia.bars;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.spam.automove.SpamCounter;

public class SpamAutoMoveBar implements View.OnClickListener {
	private EventBus notifier;
	private EventBus2 eventBus = new EventBus2();
	private String account;
	private View bar;
	private ActivityHost host;
	private Activity activity;
	private TextView messageText;
	private SpamCounter spamManager;

	public SpamAutoMoveBar(String account, Activity activity, ActivityHost host, int barsContainerId) {
		this.account = account;
		this.activity = activity;
		this.host = host;
		notifier = ServiceLocator.get(EventBus.class);
		spamManager = ServiceLocator.get(SpamCounter.class);
		createBar(host, activity.getLayoutInflater(), barsContainerId);
		subscribe();
		// Runs after createBar because updateVisibility uses bar and messageText.
		updateVisibility();
	}

	private void subscribe() {
		notifier.subscribe(eventBus, new SpamAutoMoveListener(this));
	}

	protected void requestRefresh() {
		host.runOnUi(new SpamAutoMoveRefresher(this));
	}

	final void updateVisibility() {
		bar.setVisibility(View.GONE);
		int count = spamManager.getCount(account);
		// Only zero hides the bar; any other count is filled into the format pattern from
		// Strings.spamAutoMoveText.
		if (count != 0) {
			bar.setVisibility(View.VISIBLE);
			String text = String.format(Strings.spamAutoMoveText(), count);
			messageText.setText(text);
		}
	}

	private void createBar(ActivityHost host2, LayoutInflater inflater, int barsContainerId) {
		bar = inflater.inflate(R.layout.spam_auto_move_bar, null);
		LinearLayout barsContainer = (LinearLayout) host2.findViewById(barsContainerId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		barsContainer.addView(bar, params);
		barsContainer.invalidate();
		messageText = (TextView) bar.findViewById(R.id.text);
		// Only the bar itself takes clicks; there is no cancel button, so it stays until getCount
		// returns 0.
		bar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == bar) {
			openSpamFolder();
		}
	}

	private void openSpamFolder() {
		AccountPreferences account = AccountPreferences.getByEmail(this.account);
		// Without a spam folder the tap throws a RuntimeException with no message, and because the
		// reset comes later, the counter keeps its value.
		if (CollectionUtils.isNullOrEmpty(account.spamFolder)) {
			throw new RuntimeException();
		}
		MessagesHostActivity.start(activity, this.account, account.spamFolder, account.spamName);

		SpamCounter spamManager = ServiceLocator.get(SpamCounter.class);
		spamManager.reset(this.account);
	}

	/**
	 * Lets the listener ignore count changes for other accounts; the comparison goes through
	 * CollectionUtils.areEqual.
	 */
	final boolean matchesAccount(String account) {
		return CollectionUtils.areEqual(this.account, account);
	}
}
