/*
 * Holds an export screen's widgets and selection, and switches it between idle, in progress,
 * succeeded and failed. The export button stays disabled until the constructor's state changes.
 * Pressing export calls showSuccess, which shows the progress bar and hands the shared selected
 * set to onExportComplete, where subclasses start the work. Their runner later calls
 * showSuccessBar, showError and hideProgress. Widgets start unbound, so bindViews must run before
 * they touch real views. Error-details and cancel clicks reach onClick and go to the onError and
 * onCancel hooks.
 */
package com.elmelia.mbox;

import android.app.Activity;
import android.view.View;

import com.jalnetor.commons.widget.ClickListener;
import com.jalnetor.commons.widget.ListRow;
import com.jalnetor.commons.widget.TextViewWrapper;
import com.jalnetor.commons.widget.ViewWrapper;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.ViewIds;

import java.util.Set;

public abstract class ExportScreenBase implements ClickListener {
	/**
	 * The last error given to showError, which is passed to onError when the details row is
	 * clicked, or null if none was shown.
	 */
	private Exception error;

	/**
	 * This set is shared with the list adapter, which adds and removes items as rows are checked.
	 */
	public Set<Object> selected = CollectionUtils.newSet();
	public ViewWrapper exportButton = new ViewWrapper();
	public ListRow successBar = new ViewWrapper();
	public ListRow errorBar = new ViewWrapper();
	public TextViewWrapper errorText = new ViewWrapper();
	public ListRow errorDetails = new ViewWrapper();
	public TextViewWrapper successLocation = new TextViewWrapper();
	public ListRow progressBar = new ListRow();
	public TextViewWrapper progressPercents = new TextViewWrapper();
	public ViewWrapper cancelButton = new ViewWrapper();
	public ExportListAdapter listView = new ExportAdapter(this,
			selected);

	public ExportScreenBase() {
		successBar.setVisibility(View.GONE);
		errorBar.setVisibility(View.GONE);
		exportButton.setEnabled(false);
		// This calls the subclass's getExportPath before the subclass constructor body runs, so an
		// override must not read subclass fields.
		successLocation.setText(getExportPath());
		progressBar.setVisibility(View.GONE);

		wireListeners();
	}

	protected void updateExportButton() {
		if (CollectionUtils.isEmpty(selected)) {
			exportButton.setEnabled(false);
		} else {
			exportButton.setEnabled(true);
		}
	}

	private void wireListeners() {
		exportButton.setOnClickListener(new ExportScreenListener(this));
		errorDetails.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void bindViews(Activity activity) {
		exportButton.bind(activity, ViewIds.export);
		successBar.bind(activity, ViewIds.success_bar);
		successLocation.bind(activity, ViewIds.success_location);
		errorBar.bind(activity, ViewIds.error_bar);
		errorText.bind(activity, ViewIds.error_text);
		errorDetails.bind(activity, ViewIds.error_details);
		listView.bind(activity, ViewIds.list);
		progressBar.bind(activity, ViewIds.progress_bar);
		progressPercents.bind(activity, ViewIds.progress_bar_percents);
		cancelButton.bind(activity, ViewIds.cancel);
	}

	void showSuccess(Set<Object> selected) {
		successBar.setVisibility(View.GONE);
		errorBar.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		onExportComplete(selected);
	}

	protected void onExportComplete(Set<Object> selected) {
	}

	public void showError(Exception error) {
		this.error = error;
		errorBar.setVisibility(View.VISIBLE);
		errorText.setText(Exceptions.getErrorMessageChain(error));
	}

	public void showSuccessBar() {
		successBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
		// Re-enables export after any run, whether it succeeded or failed.
		exportButton.setEnabled(true);
	}

	@Override
	public void onClick(ListRow view) {
		if (view == errorDetails) {
			onError(error);
		} else if (view == cancelButton) {
			onCancel();
		}
	}

	protected void onCancel() {
	}

	protected void onError(Exception error) {
	}

	protected abstract String getExportPath();
}
