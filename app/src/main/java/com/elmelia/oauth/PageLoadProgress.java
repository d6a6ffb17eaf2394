package com.elmelia.oauth;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The sign-in screen's thin progress bar: shown while its page loads or its background work runs.
 * The counts may change on any thread; the bar, made when the screen lays itself out (getView), is
 * updated on the screen's thread.
 */
public class PageLoadProgress {
	private final Activity activity;
	private ProgressBar view;
	private int pagesLoading;
	private int workRunning;

	public PageLoadProgress(Activity activity) {
		this.activity = activity;
	}

	public synchronized View getView() {
		if (view == null) {
			view = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
			view.setIndeterminate(true);
			update();
		}
		return view;
	}

	public synchronized void onPageStarted() {
		pagesLoading++;
		update();
	}

	public synchronized void onPageFinished() {
		pagesLoading = Math.max(0, pagesLoading - 1);
		update();
	}

	public synchronized void beginWork() {
		workRunning++;
		update();
	}

	public synchronized void endWork() {
		workRunning = Math.max(0, workRunning - 1);
		update();
	}

	private void update() {
		final ProgressBar view = this.view;
		if (view == null) {
			return;
		}
		final int visibility = pagesLoading + workRunning > 0 ? View.VISIBLE : View.GONE;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(visibility);
			}
		});
	}
}
