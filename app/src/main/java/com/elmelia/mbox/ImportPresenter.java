/*
 * Drives the import screen by holding view wrappers, showing the loaded list and switching the
 * progress, success and error bars as an import runs. The constructor sets the idle state and
 * registers itself as listener, and bindViews must then attach each wrapper to the activity's
 * views. Clicks arrive in onEvent, which starts an import, reports the stored error or cancels
 * through hooks that do nothing in this class. Background work reports back through runOnUi and
 * the show and count methods.
 */
package com.elmelia.mbox;

import android.app.Activity;
import android.view.View;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.timing.Stopwatch;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.TimeFormatter;
import com.jalnetor.commons.widgets.ClickableElement;
import com.jalnetor.commons.widgets.ElementListener;
import com.jalnetor.commons.widgets.TextElement;
import com.jalnetor.commons.widgets.ViewElement;
import com.elmelia.Strings;
import com.elmelia.ViewIds;

import java.util.List;
import java.util.Set;

public class ImportPresenter implements ElementListener {

	/**
	 * This selection is read by updateImportButton and handed to the list adapter and to doImport.
	 */
	public Set<Object> selected = CollectionUtils.newSet();

	public ClickableElement importButton;
	public ViewElement successBar;
	public TextElement successText;
	public ViewElement errorBar;
	public TextElement errorText;
	public ViewElement errorDetails;
	public ViewElement emptyView;

	public ViewElement listView;
	public ExportListAdapter listAdapter;

	public ViewElement progressBar;

	public TextElement progressPercents;

	public ClickableElement cancelButton;

	private Exception error;

	private Stopwatch stopwatch = new Stopwatch();

	private int importedCount;

	List<Object> pendingItems = CollectionUtils.newList();

	private ActivityCallback context;

	/**
	 * Starts idle, with both result bars and the progress bar hidden and import disabled until
	 * something is selected.
	 */
	public ImportPresenter(ActivityCallback context) {
		importButton = new ClickableElement();
		successBar = new ClickableElement();
		successText = new ClickableElement();
		errorBar = new ClickableElement();
		errorText = new ClickableElement();
		errorDetails = new ClickableElement();
		emptyView = new ViewElement();
		listView = new ViewElement();
		progressBar = new ViewElement();
		progressPercents = new TextElement();
		cancelButton = new ClickableElement();

		this.context = context;
		listAdapter = new ImportListAdapter(this, selected);
		successBar.setVisibility(View.GONE);
		errorBar.setVisibility(View.GONE);
		importButton.setEnabled(false);
		progressBar.setVisibility(View.GONE);

		bindListeners();
	}

	/**
	 * Import is enabled only while the selection is non-empty, for example after the first item is
	 * checked.
	 */
	protected void updateImportButton() {
		if (CollectionUtils.isEmptyCollection(selected)) {
			importButton.setEnabled(false);
		}
		else {
			importButton.setEnabled(true);
		}
	}

	private void bindListeners() {
		importButton.addListener(this);
		errorDetails.addListener(this);
		cancelButton.addListener(this);
	}

	public void bindViews(Activity activity) {
		importButton.bind(activity, ViewIds.import_button);
		successBar.bind(activity, ViewIds.success_bar);
		successText.bind(activity, ViewIds.success_text);
		errorBar.bind(activity, ViewIds.error_bar);
		errorText.bind(activity, ViewIds.error_text);
		errorDetails.bind(activity, ViewIds.error_details);

		listView.bind(activity, ViewIds.list);
		listAdapter.bind(activity, ViewIds.list);
		progressBar.bind(activity, ViewIds.progress_bar);
		progressPercents.bind(activity, ViewIds.progress_bar_percents);
		cancelButton.bind(activity, ViewIds.cancel);
	}

	/**
	 * Resets the counter and timer so each run reports only its own count and duration, then hands
	 * pendingItems and the selection to doImport.
	 */
	private void startImport(Set<Object> selected) {
		importedCount = 0;
		stopwatch.reset();
		successBar.setVisibility(View.GONE);
		errorBar.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		importButton.setEnabled(false);

		doImport(pendingItems, selected);
	}

	protected void doImport(List<Object> items, Set<Object> selected) {
	}

	public void showError(Exception e) {
		// The exception is kept so the details element can later pass it to onImportError.
		error = e;
		errorBar.setVisibility(View.VISIBLE);
		errorText.setText(Exceptions.getErrorMessageChain(e));
	}

	public void showSuccess() {
		successBar.setVisibility(View.VISIBLE);
	}

	public void showFinished() {
		progressBar.setVisibility(View.GONE);
		importButton.setEnabled(true);

		stopwatch.stop();
		// The stopwatch value is divided by 1000 before formatting, so a reading of 90000 is shown
		// as 90.
		String elapsed = TimeFormatter.formatDuration(stopwatch.elapsed() / 1000L);
		successText.setText(Strings.importFinished() + ". (" + elapsed + ")");
	}

	@Override
	public void onEvent(ViewElement v) {
		// Elements are matched by identity, and events from any other element are ignored. The
		// error passed on is the last one showError stored, or null if none was stored.
		if (v == errorDetails) {
			onImportError(error);
		}
		else if (v == importButton) {
			startImport(selected);
		}
		else if (v == cancelButton) {
			onCancelled();
		}
	}

	protected void onCancelled() {
	}

	protected void onImportError(Exception error) {
	}

	public void loadItems() {
		progressBar.setVisibility(View.VISIBLE);
		com.jalnetor.commons.threading.TaskRunner.execute(getClass(), new ItemLoader(this));
	}

	protected void runOnUi(Runnable runnable) {
		context.post(runnable);
	}

	protected List<Object> createItems() {
		return CollectionUtils.newList();
	}

	public void showItems(List<Object> items) {
		progressBar.setVisibility(View.GONE);
		listAdapter.setItems(items);
		if (CollectionUtils.isEmpty(items)) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		// After a new list is shown, import stays disabled until updateImportButton sees a
		// selection.
		importButton.setEnabled(false);
	}

	/**
	 * Sums across calls within one run, so counts of 3 then 5 display 8. startImport resets the
	 * total to zero.
	 */
	public void addImportedCount(int count) {
		importedCount += count;
		progressPercents.setText(Strings.importedLabel() + " " + importedCount);
	}

}
