/*
 * Holds the state of an export screen: a selection set shared with an ExportListAdapter, an export
 * button enabled only while something is selected, and progress, success and error bars. A click
 * on export hides both bars, shows progress, disables the button and hands the selection to
 * onStart, which subclasses override to run the export. Subclasses then report back through
 * showSuccess, showError and hideProgress. The bindings are created up front and attached to an
 * activity's views by bindViews.
 */
package com.elmelia.mbox;

import android.app.Activity;
import android.view.View;

import com.jalnetor.commons.binding.Binding;
import com.jalnetor.commons.binding.BindingListener;
import com.jalnetor.commons.binding.TextViewBinding;
import com.jalnetor.commons.binding.ValueBinding;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.R;

import java.util.Set;

public abstract class ExportPanel implements BindingListener {

    private Exception error;

    /**
     * The same set object is passed to the list adapter, so selections made in the list are
     * exactly what onStart receives.
     */
    public Set<Object> selected = CommonHelpers.newHashSet();
    public ValueBinding exportButton = new ValueBinding();
    public Binding successBar = new ValueBinding();
    public Binding errorBar = new ValueBinding();
    public TextViewBinding errorText = new ValueBinding();
    public Binding errorDetails = new ValueBinding();
    public TextViewBinding successLocation = new TextViewBinding();
    public Binding progressBar = new Binding();
    public TextViewBinding progressPercents = new TextViewBinding();
    public ValueBinding cancelButton = new ValueBinding();
    /**
     * Each selection change in the list re-evaluates the export button.
     */
    public ExportListAdapter list = new ExportListAdapter(selected) {
        @Override
        protected void onSelectionChanged() {
            updateExportButton();
        }
    };

    public ExportPanel() {
        successBar.setVisibility(View.GONE);
        errorBar.setVisibility(View.GONE);
        // Disabled at start because the selection starts empty.
        exportButton.setEnabled(false);
        // getSuccessLocation is abstract and called during construction, so an override runs
        // before the subclass's own field initializers and constructor body.
        successLocation.setText(getSuccessLocation());
        progressBar.setVisibility(View.GONE);
        bindListeners();
    }

    private void showProgress(Set<Object> selected) {
        successBar.setVisibility(View.GONE);
        errorBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        exportButton.setEnabled(false);
        // onStart gets the live selection set, not a snapshot.
        onStart(selected);
    }

    private void bindListeners() {
        exportButton.setListener(new BindingListener() {
            @Override
            public void onClick(Binding view) {
                showProgress(selected);
            }
        });
        // Error details and cancel go through this class's onClick, while export has its own
        // listener above.
        errorDetails.setListener(this);
        cancelButton.setListener(this);
    }

    protected void onStart(Set<Object> selected) {
        // Start exporting.
    }

    protected void onFailed(Exception e) {
        // Error details were requested.
    }

    protected void onCancel() {
        // User decided to cancel.
    }

    public void bindViews(Activity activity) {
        exportButton.bindActivityView(activity, R.id.export);
        successBar.bindActivityView(activity, R.id.success_bar);
        successLocation.bindActivityView(activity, R.id.success_location);
        errorBar.bindActivityView(activity, R.id.error_bar);
        errorText.bindActivityView(activity, R.id.error_text);
        errorDetails.bindActivityView(activity, R.id.error_details);
        list.bindActivity(activity, R.id.list);
        progressBar.bindActivityView(activity, R.id.progress_bar);
        progressPercents.bindActivityView(activity, R.id.progress_bar_percents);
        cancelButton.bindActivityView(activity, R.id.cancel);
    }

    @Override
    public void onClick(Binding binding) {
        if (binding == errorDetails) {
            // error is whatever showError last stored, or null if no error has been shown yet.
            onFailed(error);
        } else if (binding == cancelButton) {
            onCancel();
        }
    }

    protected abstract String getSuccessLocation();

    public void showError(Exception e) {
        // Kept so a later click on error details can pass it to onFailed; the progress bar is left
        // as it is.
        error = e;
        errorBar.setVisibility(View.VISIBLE);
        errorText.setText(ExceptionUtils2.getDescription(e));
    }

    protected void updateExportButton() {
        // Enabled exactly when the shared set holds at least one item.
        if (CommonHelpers.isNullOrEmpty(selected)) {
            exportButton.setEnabled(false);
        } else {
            exportButton.setEnabled(true);
        }
    }

    public void showSuccess() {
        // Only the success bar is shown; hiding the progress bar is left to hideProgress.
        successBar.setVisibility(View.VISIBLE);
    }

    /**
     * Re-enables export when something is selected.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        updateExportButton();
    }
}
