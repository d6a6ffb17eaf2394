/*
 * Shows one error message in a bar added to a host LinearLayout, backed by a static ErrorHolder
 * shared by every instance. setError stores the message and exception in that holder, and refresh
 * copies the held error into currentError and shows or hides the bar. The bar registers an
 * ErrorChangeListener with the event dispatcher that calls refreshOnUiThread. Clicking the bar
 * opens a dialog for the exception and clears the holder; the cancel button only clears it.
 */
package com.elmelia.errorbars;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.eventing.EventBus2;

public class OneTimeErrorBar implements View.OnClickListener {
	/**
	 * Static, so an error set anywhere appears in each bar that refreshes until it is cleared.
	 */
	public static ErrorHolder errorState = new ErrorHolder();
	private EventBus2 eventSource = new EventBus2();

	private ActivityCallback host;
	private EventDispatcher subscriber;

	private View barView;
	private TextView cancelButton;
	private TextView messageText;

	/**
	 * Error captured by the latest refresh; showDetails uses it even after the holder was cleared.
	 */
	public ErrorInfo currentError;
	private Activity activity;

	public static void setError(String message, Exception e) {
		errorState.set(message, e);
	}

	public OneTimeErrorBar(Activity activity, int viewId) {
		this.activity = activity;
		// The cast throws ClassCastException unless the activity implements ActivityCallback.
		this.host = (ActivityCallback) activity;
		subscriber = ServiceLocator.get(EventDispatcher.class);

		LayoutInflater inflater = activity.getLayoutInflater();
		initViews(host, inflater, viewId);
		subscribe();
		refresh();
	}

	private void subscribe() {
		subscriber.register(eventSource, new OneTimeErrorBarListener(this));
	}

	protected void refreshOnUiThread() {
		host.runOnUiThread(new OneTimeErrorBarRefresher(this));
	}

	/**
	 * Hides the bar first and shows it only while an error is held; it touches views, so it must
	 * run on the UI thread.
	 */
	final void refresh() {
		barView.setVisibility(View.GONE);
		currentError = errorState.get();

		if (currentError != null) {
			barView.setVisibility(View.VISIBLE);
			messageText.setText(currentError.message);
		}
	}

	private void initViews(ActivityCallback errorHost, LayoutInflater inflater, int viewId) {
		barView = inflater.inflate(LayoutIds.one_time_error_bar, null);

		// The cast fails unless viewId names a LinearLayout in the activity.
		LinearLayout host = (LinearLayout) errorHost.findViewById(viewId);

		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		host.addView(barView, parms);
		host.invalidate();

		cancelButton = (TextView) barView.findViewById(ViewIds.cancel);
		messageText = (TextView) barView.findViewById(ViewIds.text);

		barView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == barView) {
			showDetails();
		} else if (view == cancelButton) {
			dismiss();
		}
	}

	private void dismiss() {
		errorState.clear();
	}

	private void showDetails() {
		if (currentError != null) {
			ErrorContext details = new ErrorContext(currentError.exception);
			ErrorDialog.showException(getContext(), details);
			// Clearing after the dialog opens makes the error one-shot: once viewed, no bar shows
			// it again.
			errorState.clear();
		}
	}

	private Context getContext() {
		return activity;
	}
}
