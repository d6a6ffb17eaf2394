/*
 * Holds the view wrappers of an export screen and moves them between states. The constructor sets
 * the initial visibility, disables export and wires the click listeners, and bindViews attaches
 * the wrappers to an Activity's views by id. Selection changes in the list re-evaluate the export
 * button. A click on that button calls showProgress, which hands the selected set to onComplete.
 * Subclasses supply the output path and the onComplete, onCancel and onError hooks.
 */
package com.elmelia.mbox;

import android.app.Activity;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.views.ClickableWrapper;
import com.jalnetor.commons.views.TextWrapper;
import com.jalnetor.commons.views.ViewListener;
import com.jalnetor.commons.views.ViewWrapper;
import com.elmelia.R;

import java.util.Set;

public abstract class ExportScreen implements ViewListener {
    /**
     * Shared by reference with listAdapter, and later handed to onComplete when export starts.
     */
    public Set<Object> selectedItems = CollectionUtils.newSet();
    public ClickableWrapper exportButton = new ClickableWrapper();
    public ViewWrapper successBar = new ClickableWrapper();
    public ViewWrapper errorBar = new ClickableWrapper();
    public TextWrapper errorText = new ClickableWrapper();
    public ViewWrapper errorDetails = new ClickableWrapper();
    public TextWrapper successLocation = new TextWrapper();
    public ViewWrapper progressBar = new ViewWrapper();
    public TextWrapper progressPercents = new TextWrapper();
    public ClickableWrapper cancelButton = new ClickableWrapper();

    /**
     * Declared after selectedItems, so field initialization order gives the adapter the already
     * created set rather than null.
     */
    public ExportListAdapter listAdapter = new ExportScreenListAdapter(this, selectedItems);

    private Exception error;

    /**
     * Runs before bindViews can be called, so every wrapper already carries its starting state
     * when it is attached. Export stays disabled until a selection exists.
     */
    public ExportScreen() {
        successBar.setVisibility(8);
        errorBar.setVisibility(8);

        exportButton.setEnabled(false);

        // getOutputPath is abstract and is called here, inside the superclass constructor, so an
        // override still sees its own fields unassigned.
        successLocation.setText(getOutputPath());

        progressBar.setVisibility(8);

        wireListeners();
    }

    /**
     * The button is enabled exactly when at least one item is selected.
     */
    protected void updateExportButton() {
        if (CollectionUtils.isEmptySet(selectedItems)) {
            exportButton.setEnabled(false);
        } else {
            exportButton.setEnabled(true);
        }
    }

    private void wireListeners() {
        exportButton.setOnClick(new ExportScreenListener(this));

        errorDetails.setOnClick(this);

        cancelButton.setOnClick(this);
    }

    public void bindViews(Activity a) {
        exportButton.bind(a, R.id.export);

        successBar.bind(a, R.id.success_bar);
        successLocation.bind(a, R.id.success_location);

        errorBar.bind(a, R.id.error_bar);
        errorText.bind(a, R.id.error_text);
        errorDetails.bind(a, R.id.error_details);

        listAdapter.bind(a, R.id.list);

        progressBar.bind(a, R.id.progress_bar);
        progressPercents.bind(a, R.id.progress_bar_percents);

        cancelButton.bind(a, R.id.cancel);
    }

    /**
     * Hides both result bars and shows the progress bar, then passes the selection to onComplete.
     * The base onComplete does nothing, so a subclass must override it for a click to start any
     * work.
     */
    void showProgress(Set<Object> selectedItems) {
        successBar.setVisibility(8);
        errorBar.setVisibility(8);

        progressBar.setVisibility(0);

        onComplete(selectedItems);
    }

    protected void onComplete(Set<Object> selectedItems2) {
    }

    /**
     * Keeps the exception so that a later click on errorDetails can pass it to onError. A click
     * before any error passes null.
     */
    public void showError(Exception ex) {
        this.error = ex;
        errorBar.setVisibility(0);
        errorText.setText(ExceptionUtils2.describe((Throwable) ex));
    }

    public void showSuccess() {
        successBar.setVisibility(0);
    }

    public void showReady() {
        progressBar.setVisibility(8);
        exportButton.setEnabled(true);
    }

    /**
     * Only errorDetails and cancelButton have this screen as their listener; any other view is
     * ignored. The export button has its own ExportScreenListener.
     */
    @Override
    public void onStateChanged(ViewWrapper view) {
        if (view == errorDetails) {
            onError(error);
        } else if (view == cancelButton) {
            onCancel();
        }
    }

    protected void onCancel() {
    }

    protected void onError(Exception error2) {
    }

    protected abstract String getOutputPath();
}
