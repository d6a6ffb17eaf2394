/*
 * Shows a bar in an activity's LinearLayout container whenever ErrorLog reports errors. An
 * ErrorsChangedListener subscribed on the event bus calls requestRefresh, which posts
 * updateVisibility to the UI thread. updateVisibility re-reads ErrorLog and caches the list.
 * Tapping the bar opens the first cached error in ErrorDialog. The cancel button runs
 * MailServiceStartRunnable on a background task and then drains ErrorLog.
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
import com.jalnetor.commons.threading.BackgroundTasks;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.ErrorLog;
import com.elmelia.ExceptionInfo;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialog;

import java.util.List;

/**
 * Visible while ErrorLog holds errors. Tapping it opens the contact viewer for the first
 * error. Cancel clears the registry and starts the mail service again.
 */
public class BackgroundErrorsBar implements View.OnClickListener {
	private EventBus notifier;
	private EventBus2 eventBus = new EventBus2();
	private ActivityHost host;
	private TextView cancelButton;
	private View bar;
	private List<ExceptionInfo> errors;
	private TextView messageText;

	public BackgroundErrorsBar(Activity activity, ActivityHost host, int barsContainerId) {
		this.host = host;
		notifier = ServiceLocator.get(EventBus.class);
		// createBar has to run first, because updateVisibility uses the bar and messageText views
		// it sets.
		createBar(host, activity.getLayoutInflater(), barsContainerId);
		subscribe();
		updateVisibility();
	}

	private void subscribe() {
		notifier.subscribe(eventBus, new BackgroundErrorsBarListener(this));
	}

	protected void requestRefresh() {
		// Posted through host.runOnUi because updateVisibility changes views, which Android allows
		// only on the UI thread.
		host.runOnUi(new BackgroundErrorsBarRefresher(this));
	}

	final void updateVisibility() {
		// Hidden first, so a null or empty error list leaves the bar gone.
		bar.setVisibility(View.GONE);
		// Cached for onBarClick, which opens the first error of this snapshot instead of reading
		// ErrorLog again.
		errors = ErrorLog.getErrors();
		if (!CollectionUtils.isEmpty(errors)) {
			bar.setVisibility(View.VISIBLE);
			messageText.setText(Strings.backgroundErrorsText());
		}
	}

	private void createBar(ActivityHost host2, LayoutInflater inflater, int barsContainerId) {
		// Inflated with no parent, then added at full width and wrapped height; the container view
		// must be a LinearLayout or the cast fails.
		bar = inflater.inflate(R.layout.background_errors_bar, null);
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
		BackgroundTasks.execute(getClass(), new MailServiceStartRunnable(this));
		ErrorLog.drainErrors();
	}

	private void onBarClick() {
		// When first yields null, no dialog opens and the tap does nothing.
		ExceptionInfo error = CollectionUtils.first(errors);
		if (error != null) {
			ErrorContext item = new ErrorContext(error.exception);
			AppHelper.prefixDetails(item, "M008");
			ErrorDialog.showException(getContext(), item);
		}
	}

	private Context getContext() {
		return host.getContext();
	}
}
