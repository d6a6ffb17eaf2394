/*
 * Dialog listing an AttachmentList, with row selection tracked in a shared AttachmentSet through
 * the adapter. Row clicks, the select-all checkbox and two save buttons are wired to handlers that
 * publish ItemListener or ListListener events on the shared EventBus. A RefreshListener registered
 * on that bus re-runs updateSelectAll, which keeps the checkbox and the button states in line with
 * the adapter's selection. All setup happens in onCreate, and any exception thrown there is shown
 * through ErrorActivity instead of propagating.
 */
package com.elmelia.attachments2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.activity.messageactivity.callbacks.ItemListener;
import com.elmelia.activity.messageactivity.callbacks.ListListener;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;

import java.util.List;

public class AttachmentsDialog extends Dialog {

	private EventBus2 events = new EventBus2();
	private EventBus eventManager;
	private AttachmentsAdapter adapter;

	AttachmentList attachments;
	private final DialogViews views = new DialogViews();
	private AttachmentSet selected;

	public AttachmentsDialog(Context context, EventBus eventManager,
			AttachmentList attachments, AttachmentSet selected) {
		super(context);
		// Switches the context's theme to the platform light theme before any views are inflated.
		getContext().setTheme(android.R.style.Theme_Light);

		this.eventManager = eventManager;
		this.attachments = attachments;
		this.selected = selected;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.attachments_activity);
		try {
			// Order matters here. Views must be found before listeners are bound, and the adapter
			// must exist before updateSelectAll reads its counts.
			findViews();
			bindListeners();
			subscribeEvents();

			adapter = new AttachmentsAdapter(getContext(), views.list,
					eventManager, selected);
			views.list.setAdapter(adapter);

			adapter.setItems(attachments);
			updateSelectAll();
		} catch (Exception e) {
			ErrorActivity.show(getContext(), e);
		}
	}

	private void findViews() {
		views.list = (ListView) findViewById(ViewIds.attachments_list);
		views.selectAll = (CheckBox) findViewById(ViewIds.all);
		views.saveButton = (Button) findViewById(ViewIds.save);
		views.saveAsButton = (Button) findViewById(ViewIds.save_as);
	}

	private void bindListeners() {
		views.list.setOnItemClickListener(new ItemClickListener(this));
		views.selectAll.setOnClickListener(new SelectAllClickListener(this));
		views.saveButton.setOnClickListener(new SaveClickListener(this));
		views.saveAsButton.setOnClickListener(new SaveAsClickListener(this));
	}

	private void subscribeEvents() {
		eventManager.register(events, new ReloadListener(this));
	}

	protected void sendOpen(AttachmentItem attachmentItem) {
		eventManager.getSyncPublisher(ItemListener.class).onItem(attachmentItem);
	}

	protected void saveSelected() {
		eventManager.getSyncPublisher(ListListener.class).onAdded(getSelected());
	}

	protected void saveSelectedAs() {
		eventManager.getSyncPublisher(ListListener.class).onRemoved(
				getSelected());
	}

	protected void onSelectAllChanged() {
		// A CheckBox toggles itself before its click listener runs, so this reads the new state
		// and applies it to every row.
		setAllSelected(views.selectAll.isChecked());
		refreshList();
		updateButtons();
	}

	protected void updateSelectAll() {
		updateButtons();
		// With zero rows both counts are 0, so the checkbox ends up checked.
		if (adapter.getSelectedCount() == adapter.getCount())
			views.selectAll.setChecked(true);
		else
			views.selectAll.setChecked(false);
	}

	private void updateButtons() {
		// Both buttons are enabled exactly when at least one row is selected.
		if (adapter.getSelectedCount() > 0) {
			views.saveButton.setEnabled(true);
			views.saveAsButton.setEnabled(true);
		} else {
			views.saveButton.setEnabled(false);
			views.saveAsButton.setEnabled(false);
		}
	}

	private void refreshList() {
		adapter.notifyDataSetChanged();
	}

	private List<AttachmentItem> getSelected() {
		return adapter.getSelected();
	}

	private void setAllSelected(boolean checked) {
		views.selectAll.setChecked(checked);
		adapter.selectAll(checked);
	}
}
