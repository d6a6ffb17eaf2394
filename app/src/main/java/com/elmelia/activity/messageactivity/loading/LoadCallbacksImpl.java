/*
 * Passes load callbacks on to a MessageLoadCallback UI and the activity EventBus, and tracks
 * whether a load is in progress. onStart raises the loading flag, and each outcome callback lowers
 * it. onLoaded switches to the UI thread and publishes OnMessageLoadedListener. It then runs the
 * second load step, which lowers the flag in a finally block.
 */
package com.elmelia.activity.messageactivity.loading;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.MessageInfo;
import com.elmelia.activity.messageactivity.MessageLoader;
import com.elmelia.activity.messageactivity.MessageLoadCallback;
import com.elmelia.activity.messageactivity.events.OnMessageLoadedListener;

import java.io.IOException;

import javax.mail.internet.MimeMessage;

public class LoadCallbacksImpl implements LoadCallbacks {
	private EventBus activityEvents;
	private MessageLoadCallback ui;
	private MessageLoader loader;

	private boolean loading = false;

	public LoadCallbacksImpl(EventBus activityEvents, MessageLoadCallback ui, MessageLoader loader) {
		this.activityEvents = activityEvents;
		this.ui = ui;
		this.loader = loader;
	}

	/**
	 * An IOException from loader.load goes to ui.onIoError. The finally clears loading whether the
	 * load succeeded, failed or threw something else.
	 */
	private void loadInfo(final MessageInfo info) {
		try {
			loader.load(info);
		} catch (IOException e) {
			ui.onIoError(e);
		} finally {
			loading = false;
		}
	}

	@Override
	public void onStart() {
		loading = true;
	}

	@Override
	public void onRequest(LoadResult result) {
		// Unlike onLoaded, this does not switch threads: ui.onContent runs on whichever thread
		// reports the request.
		ui.onContent(result);
	}

	@Override
	public void onLoaded(final MessageInfo info, final MimeMessage mimeMessage) {
		if (info == null)
			return;

		ui.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Track.me("MessageLoading", "2 > 1.1");
				activityEvents.get(OnMessageLoadedListener.class).onMessageLoaded(info, mimeMessage);
				Track.me("MessageLoading", "2 > 1.2");

				loadInfo(info);

				Track.me("MessageLoading", "2 > 1.3");
			}
		});
	}

	@Override
	public void onFailed(Exception ex) {
		ui.onError(ex);
		loading = false;
	}

	@Override
	public boolean isCancelled(Object source) {
		// Always false, so MessageLoader's source check never stops a load from this side.
		return false;
	}

	@Override
	public void onFinish() {
		ui.onComplete();
		loading = false;
	}

	@Override
	public void onOrphaned(Exception ex) {
		ui.onFailure(ex);
		loading = false;
	}

	@Override
	public void onError(Exception ex) {
		ui.onError(ex);
		loading = false;
	}

	public boolean isLoading() {
		return loading;
	}
}
