/*
 * Runs an import screen: reload loads candidate items on a worker thread through loadItems, then
 * shows them on the UI thread in an ExportListAdapter that shares this class's selection set. The
 * import button is enabled while the selection is non-empty; clicking it resets the progress count
 * and timer, shows progress and calls onImport with the loaded items and the selection. Subclasses
 * override loadItems, onImport, onFailed and onCancel, and report back through addProgress,
 * showError, showSuccess and showDone, which formats the elapsed time.
 */
package com.elmelia.mbox;

import android.app.Activity;
import android.view.View;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.binding.Binding;
import com.jalnetor.commons.binding.BindingListener;
import com.jalnetor.commons.binding.TextViewBinding;
import com.jalnetor.commons.binding.ValueBinding;
import com.jalnetor.commons.debug.MessageBody2;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.TimeUtils;
import com.elmelia.R;
import com.elmelia.Strings;

import java.util.List;
import java.util.Set;

public class ImportPanel implements BindingListener {

    private Exception error;
    /**
     * Running total shown in the progress label; reset to zero when an import starts.
     */
    private int progressCount;

    public Set<Object> selected = CommonHelpers.newHashSet();
    public ValueBinding importButton = new ValueBinding();
    public Binding successBar = new ValueBinding();
    public TextViewBinding successText = new ValueBinding();
    public Binding errorBar = new ValueBinding();
    public TextViewBinding errorText = new ValueBinding();
    public Binding errorDetails = new ValueBinding();
    public Binding emptyView = new Binding();
    public Binding listView = new Binding();
    public Binding progressBar = new Binding();
    public TextViewBinding progressPercents = new TextViewBinding();
    public ValueBinding cancelButton = new ValueBinding();
    /**
     * Started by startImport and stopped by showDone to measure how long the import took.
     */
    private MessageBody2 timer = new MessageBody2();
    /**
     * The list from the last reload, the same one passed to showItems; onImport receives it.
     */
    private List<Object> items = CommonHelpers.newArrayList();
    public ExportListAdapter adapter;
    private ActivityHost host;

    public ImportPanel(ActivityHost host) {
        this.host = host;
        // Selections in the list land in this panel's selected set, and each change re-evaluates
        // the import button.
        adapter = new ExportListAdapter(selected) {
            @Override
            protected void onSelectionChanged() {
                updateImportButton();
            }
        };
        successBar.setVisibility(View.GONE);
        errorBar.setVisibility(View.GONE);
        importButton.setEnabled(false);
        progressBar.setVisibility(View.GONE);
        bindListeners();
    }

    private void startImport(Set<Object> selected) {
        // Counter and timer are reset per run, so a second import starts from zero.
        progressCount = 0;
        timer.start();
        successBar.setVisibility(View.GONE);
        errorBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        importButton.setEnabled(false);
        // items is the list from the last finished reload, or an empty list if none has finished.
        onImport(items, selected);
    }

    private void bindListeners() {
        // All three buttons route through onClick below.
        importButton.setListener(this);
        errorDetails.setListener(this);
        cancelButton.setListener(this);
    }

    protected void onImport(List<Object> items, Set<Object> selected) {
        // Start importing.
    }

    protected void onFailed(Exception e) {
        // Error details were requested.
    }

    protected void onCancel() {
        // User decided to cancel.
    }

    /**
     * The default yields an empty list, which showItems reports through the empty view.
     */
    protected List<Object> loadItems() {
        return CommonHelpers.newArrayList();
    }

    protected void runOnUi(Runnable runnable) {
        host.runOnUi(runnable);
    }

    public void addProgress(int delta) {
        progressCount += delta;
        // Shows the running total, e.g. after three addProgress(1) calls the label reads the
        // progress text followed by " 3".
        progressPercents.setText(Strings.progressText() + " " + "" + progressCount);
    }

    public void bindViews(Activity activity) {
        importButton.bindActivityView(activity, R.id.import_button);
        successBar.bindActivityView(activity, R.id.success_bar);
        successText.bindActivityView(activity, R.id.success_text);
        errorBar.bindActivityView(activity, R.id.error_bar);
        errorText.bindActivityView(activity, R.id.error_text);
        errorDetails.bindActivityView(activity, R.id.error_details);
        listView.bindActivityView(activity, R.id.list);
        adapter.bindActivity(activity, R.id.list);
        progressBar.bindActivityView(activity, R.id.progress_bar);
        progressPercents.bindActivityView(activity, R.id.progress_bar_percents);
        cancelButton.bindActivityView(activity, R.id.cancel);
    }

    @Override
    public void onClick(Binding binding) {
        if (binding == errorDetails) {
            onFailed(error);
        } else if (binding == importButton) {
            startImport(selected);
        } else if (binding == cancelButton) {
            onCancel();
        }
    }

    public void showItems(List<Object> items) {
        progressBar.setVisibility(View.GONE);
        adapter.setItems(items);
        // Null or empty switches to the empty view; otherwise the list is shown.
        if (CommonHelpers.isNullOrEmptyList(items)) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // Disabled after every refresh even if selected still holds items; the next selection
        // change re-evaluates it.
        importButton.setEnabled(false);
    }

    public void showError(Exception e) {
        error = e;
        errorBar.setVisibility(View.VISIBLE);
        errorText.setText(ExceptionUtils2.getDescription(e));
    }

    protected void updateImportButton() {
        if (CommonHelpers.isNullOrEmpty(selected)) {
            importButton.setEnabled(false);
        } else {
            importButton.setEnabled(true);
        }
    }

    public void showSuccess() {
        successBar.setVisibility(View.VISIBLE);
    }

    public void showDone() {
        progressBar.setVisibility(View.GONE);
        // Re-enabled regardless of the selection, unlike updateImportButton.
        importButton.setEnabled(true);
        timer.stop();
        // Elapsed nanoseconds are cut to whole seconds by integer division, so 2,500,000,000 ns
        // becomes 2 before formatting.
        String elapsedTime = TimeUtils.formatDuration(timer.getElapsedNanos() / 1000000000L);
        // Sets the text only; the success bar itself is shown by showSuccess.
        successText.setText(Strings.doneText() + ". (" + elapsedTime + ")");
    }

    public void reload() {
        // Progress stays visible until showItems hides it on the UI thread.
        progressBar.setVisibility(View.VISIBLE);
        ThreadUtils.startThread(getClass(), new Runnable() {
            @Override
            public void run() {
                // loadItems runs on the worker thread, so an override may block; items is assigned
                // there before the UI update is posted.
                final List<Object> items = loadItems();
                ImportPanel.this.items = items;
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showItems(items);
                    }
                });
            }
        });
    }

}
