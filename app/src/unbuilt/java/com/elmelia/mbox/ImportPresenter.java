/*
 * Presenter for the import screen that drives bound views and leaves the real work to subclass
 * hooks. load runs loadItems as a background task, and showItems fills the list on the UI thread.
 * Selection changes enable the import button. A click on it resets progress and the timer and
 * calls onImport with the loaded items and the selection. Subclasses report back through
 * onProgress, showError, showSuccess and showSuccessBar, and handle cancel and error-detail clicks
 * in onCancel and onFailure.
 */
package com.elmelia.mbox;

import android.app.Activity;
import android.view.View;

import com.jalnetor.activity.UiRunner;
import com.jalnetor.commons.binding.BoundButton;
import com.jalnetor.commons.binding.BoundText;
import com.jalnetor.commons.binding.BoundView;
import com.jalnetor.commons.binding.ClickListener;
import com.jalnetor.commons.threads.BackgroundTasks;
import com.jalnetor.commons.timing.Stopwatch;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DurationFormat;
import com.jalnetor.commons.utils.ExceptionUtils;
import com.elmelia.R;
import com.elmelia.Strings;

import java.util.List;
import java.util.Set;

public class ImportPresenter implements ClickListener {

	/**
	 * The same set object is handed to the adapter, and whether it is empty decides if import is
	 * enabled.
	 */
	public Set<Object> selection;
	public BoundButton importButton;
	public BoundView successBar;
	public BoundText successText;
	public BoundView errorBar;
	public BoundText errorText;
	public BoundView errorDetails;
	public BoundView emptyView;
	public BoundView listView;
	public BoundView progressBar;
	public BoundText progressPercents;
	public BoundButton cancelButton;

	public ExportListAdapter adapter;
	private Stopwatch timer;
	/**
	 * Set by LoadItemsRunnable from the background task and passed to onImport.
	 */
	List<Object> items;
	private UiRunner activity;

	public ImportPresenter(UiRunner activity) {
		selection = CollectionUtils.newSet();
		importButton = new BoundButton();
		successBar = new BoundButton();
		successText = new BoundButton();
		errorBar = new BoundButton();
		errorText = new BoundButton();
		errorDetails = new BoundButton();
		timer = new Stopwatch();
		emptyView = new BoundView();
		listView = new BoundView();
		progressBar = new BoundView();
		progressPercents = new BoundText();
		cancelButton= new BoundButton();

		items = CollectionUtils.newList();

		this.activity = activity;
		adapter = new ImportSelectionList(this, selection);

		// Starts with both result bars and the progress bar hidden, and import disabled until
		// something is selected.
		successBar.setVisibility(View.GONE);
		errorBar.setVisibility(View.GONE);
		importButton.setEnabled(false);
		progressBar.setVisibility(View.GONE);

		bindListeners();
	}

	protected void updateImportButton() {
		if (CollectionUtils.isEmpty(selection)) {
			importButton.setEnabled(false);
		} else {
			importButton.setEnabled(true);
		}
	}

	private void bindListeners() {
		importButton.setClickListener(this);
		errorDetails.setClickListener(this);
		cancelButton.setClickListener(this);
	}

	/**
	 * Attaches each wrapper to its view in the given activity; the list view wrapper and the
	 * adapter share the list id.
	 */
	public void bindViews(Activity a) {
		importButton.bind(a, R.id.import_button);
		successBar.bind(a, R.id.success_bar);
		successText.bind(a, R.id.success_text);
		errorBar.bind(a, R.id.error_bar);
		errorText.bind(a, R.id.error_text);
		errorDetails.bind(a, R.id.error_details);
		listView.bind(a, R.id.list);
		adapter.bind(a, R.id.list);
		progressBar.bind(a, R.id.progress_bar);
		progressPercents.bind(a, R.id.progress_bar_percents);
		cancelButton.bind(a, R.id.cancel);
	}

	private void startImport(Set<Object> selection) {
		// Reset because onProgress adds deltas to this running sum.
		progress = 0;
		timer.start();
		successBar.setVisibility(View.GONE);
		errorBar.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		importButton.setEnabled(false);
		onImport(items, selection);
	}

	protected void onImport(List<Object> items, Set<Object> selection) {
	}

	private Exception error;

	/**
	 * Keeps the error so that a later click on errorDetails can hand it to onFailure.
	 */
	public void showError(Exception error) {
		this.error = error;
		errorBar.setVisibility(View.VISIBLE);
		errorText.setText(ExceptionUtils.getMessage(error));
	}

	public void showSuccessBar() {
		successBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides progress and re-enables import, but leaves showing the success bar to showSuccessBar.
	 * Elapsed time is truncated to whole seconds: 2500 ms gives 2.
	 */
	public void showSuccess() {
		progressBar.setVisibility(View.GONE);
		importButton.setEnabled(true);

		timer.stop();
		long millis = timer.getElapsedMillis();
		long seconds = millis / 1000;
		String delta = DurationFormat.format(seconds);
		successText.setText(Strings.importSuccessText() + ". (" + delta + ")");
	}

	@Override
	public void onClick(BoundView view) {
		// Views are matched by identity against the wrapper fields.
		if (view == errorDetails) {
			onFailure(error);
		} else if (view == importButton) {
			startImport(selection);
		} else if (view == cancelButton) {
			onCancel();
		}
	}

	protected void onCancel() {
	}

	protected void onFailure(Exception error) {
	}

	/**
	 * The progress bar shown here is hidden again by showItems once the list arrives.
	 */
	public void load() {
		progressBar.setVisibility(View.VISIBLE);
		BackgroundTasks.execute(getClass(), new LoadItemsRunnable(this));
	}

	protected void post(Runnable r) {
		activity.runOnUi(r);
	}

	/**
	 * Runs on the background task started by load; this default returns an empty list, so
	 * showItems shows the empty view.
	 */
	protected List<Object> loadItems() {
		return CollectionUtils.newList();
	}

	public void showItems(final List<Object> items) {
		progressBar.setVisibility(View.GONE);

		adapter.setItems(items);

		if (CollectionUtils.isNullOrEmpty(items)) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

		// Import stays disabled after a reload until a selection change calls updateImportButton.
		importButton.setEnabled(false);
	}

	/**
	 * Takes a change, not a total: deltas of 10 then 15 show 25.
	 */
	public void onProgress(int delta) {
		progress += delta;
		progressPercents.setText(Strings.importProgressText() + " " + progress);
	}

	private int progress;
}
