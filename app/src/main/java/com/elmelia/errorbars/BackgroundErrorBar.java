/*
 * Adds a bar to a host LinearLayout and shows it while ErrorLog holds background errors, hiding it
 * when the list is null or empty. Clicking the bar opens details for the first logged error; its
 * cancel button hands a retry of failed move commands to TaskRunner and clears the log. A listener
 * registered with the event dispatcher makes the bar refresh on the UI thread. The constructor
 * runs initViews, subscribe and refresh in that order, since refresh needs the views.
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
import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.BackgroundError;
import com.elmelia.ErrorLog;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ViewIds;
import com.elmelia.errors.ErrorDetails;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.eventing.EventBus2;

import java.util.List;

public class BackgroundErrorBar implements View.OnClickListener {
	private EventBus2 eventSource = new EventBus2();

	private ActivityCallback host;
	private EventDispatcher subscriber;

	private View barView;
	private TextView cancelButton;
	private TextView messageText;

	/**
	 * Snapshot taken by the latest refresh; showDetails reads this list, not the log.
	 */
	private List<BackgroundError> errors;

	public BackgroundErrorBar(Activity activity, ActivityCallback errorsHost, int viewId) {
		this.host = errorsHost;
		subscriber = ServiceLocator.get(EventDispatcher.class);

		LayoutInflater inflater = activity.getLayoutInflater();
		initViews(errorsHost, inflater, viewId);
		subscribe();
		refresh();
	}

	private void subscribe() {
		subscriber.register(eventSource, new BackgroundErrorBarListener(this));
	}

	protected void refreshOnUiThread() {
		host.runOnUiThread(new BackgroundErrorBarRefresher(this));
	}

	/**
	 * Hides the bar first, so it stays hidden unless the fresh list has errors; it touches views,
	 * so callers off the UI thread use refreshOnUiThread.
	 */
	final void refresh() {
		barView.setVisibility(View.GONE);
		errors = ErrorLog.getErrors();

		if (!CollectionUtils.isNullOrEmpty(errors)) {
			barView.setVisibility(View.VISIBLE);
			messageText.setText(Strings.localize("Move operation failed (click for details)."));
		}
	}

	private void initViews(ActivityCallback errorsHost, LayoutInflater inflater, int viewId) {
		barView = inflater.inflate(LayoutIds.background_errors_bar, null);

		// The cast fails unless viewId names a LinearLayout in the host.
		LinearLayout host = (LinearLayout) errorsHost.findViewById(viewId);

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(-1, -2);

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
			dismissErrors();
		}
	}

	/**
	 * The log is cleared on the calling thread right after the retry task is handed to TaskRunner.
	 */
	private void dismissErrors() {
		TaskRunner.execute(getClass(), new ServiceCallRunnable(this));
		ErrorLog.clearErrors();
	}

	private void showDetails() {
		// Only the first error is shown; a null result skips the dialog.
		BackgroundError error = CollectionUtils.first(errors);

		if (error != null) {
			ErrorDetails details = new ErrorDetails(error.exception);
			ErrorDialog.showError(getContext(), details);
		}
	}

	private Context getContext() {
		return host.getContext();
	}
}
