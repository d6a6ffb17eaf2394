/*
 * Shows the single error held in a static ErrorStore that every instance shares. reportError
 * replaces the stored error, and ErrorStore then notifies the ChangeListener service.
 * OneTimeErrorBarListener, subscribed on the event bus, posts updateVisibility to the UI thread,
 * which shows the stored message or hides the bar. Tapping opens the error in ErrorDialog and
 * clears the store; cancel clears it without showing it.
 */
package com.elmelia.bars;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.R;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialog;

public class OneTimeErrorBar implements View.OnClickListener {
	public static ErrorStore store = new ErrorStore();

	/**
	 * Replaces any earlier error, so only the latest title and exception are kept.
	 */
	public static void reportError(String title, Exception error) {
		store.setError(title, error);
	}

	private EventBus notifier;
	private EventBus2 eventBus = new EventBus2();
	private ActivityHost host;
	private TextView cancelButton;
	private View bar;
	private Activity activity;
	private TextView messageText;
	public ErrorInfo error;

	public OneTimeErrorBar(Activity activity, int barsContainerId) {
		this.activity = activity;
		// The activity must implement ActivityHost, or this cast throws ClassCastException.
		host = (ActivityHost) activity;
		notifier = ServiceLocator.get(EventBus.class);
		createBar(host, activity.getLayoutInflater(), barsContainerId);
		subscribe();
		updateVisibility();
	}

	private void subscribe() {
		notifier.subscribe(eventBus, new OneTimeErrorBarListener(this));
	}

	protected void requestRefresh() {
		host.runOnUi(new OneTimeErrorBarRefresher(this));
	}

	final void updateVisibility() {
		// Hidden first, so a null stored error leaves the bar gone.
		bar.setVisibility(View.GONE);
		// Kept for the tap handler.
		error = store.getError();
		if (error != null) {
			bar.setVisibility(View.VISIBLE);
			messageText.setText(error.message);
		}
	}

	private void createBar(ActivityHost host2, LayoutInflater inflater, int barsContainerId) {
		bar = inflater.inflate(R.layout.one_time_error_bar, null);
		LinearLayout barsContainer = (LinearLayout) host2.findViewById(barsContainerId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		barsContainer.addView(bar, params);
		barsContainer.invalidate();
		cancelButton = (TextView) bar.findViewById(R.id.cancel);
		messageText = (TextView) bar.findViewById(R.id.text);
		bar.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == bar) {
			onBarClick();
		} else if (v == cancelButton) {
			onCancel();
		}
	}

	private void onCancel() {
		store.clearError();
	}

	private void onBarClick() {
		// Shows the snapshot taken by the last updateVisibility, then clears the store so the same
		// error is not offered again.
		if (error != null) {
			ErrorContext item = new ErrorContext(error.exception);
			AppHelper.prefixDetails(item, "M002");
			ErrorDialog.showException(getContext(), item);
			store.clearError();
		}
	}

	private Context getContext() {
		return activity;
	}
}
