/*
 * Dialog that lists attachment entries with a select-all box and Save and Save As buttons.
 * onCreate wires the widgets, subscribes to selection changes and hands the list and the shared
 * selection to an AttachmentsAdapter. Row and button clicks become calls on ItemListener and
 * ItemsListener through the shared EventBus, carrying the clicked entry or the current selection.
 * Button enablement and the select-all tick are recomputed from the adapter's selected and total
 * counts.
 */
package com.elmelia.attachments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.R;
import com.elmelia.activity.messageactivity.listeners.ItemListener;
import com.elmelia.activity.messageactivity.listeners.ItemsListener;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;

import java.util.List;

public class AttachmentsDialog extends Dialog {
	AttachmentList attachments;

	private EventBus eventManager;
	private AttachmentsAdapter adapter;
	private AttachmentSet selection;
	private final AttachmentsViews views = new AttachmentsViews();
	private EventBus2 eventBus = new EventBus2();

	public AttachmentsDialog(Context context, EventBus eventManager, AttachmentList attachments, AttachmentSet selection) {
		super(context);
		getContext().setTheme(android.R.style.Theme_Light);
		this.eventManager = eventManager;
		this.attachments = attachments;
		this.selection = selection;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attachments_activity);
		try {
			findViews();
			setListeners();
			subscribeEvents();
			// setItems fills the adapter before refreshCheckState, which reads its counts.
			adapter = new AttachmentsAdapter(getContext(), views.list, eventManager, selection);
			views.list.setAdapter(adapter);
			adapter.setItems(attachments);
			refreshCheckState();
		} catch (Exception e) {
			// Any failure during setup is shown through ErrorActivity rather than thrown out of
			// onCreate.
			ErrorActivity.show(getContext(), e);
		}
	}

	private void findViews() {
		views.list = (ListView) findViewById(R.id.attachments_list);
		views.selectAllBox = (CheckBox) findViewById(R.id.all);
		views.saveButton = (Button) findViewById(R.id.save);
		views.saveAsButton = (Button) findViewById(R.id.save_as);
	}

	private void setListeners() {
		views.list.setOnItemClickListener(new ItemClickListener(this));
		views.selectAllBox.setOnClickListener(new SelectAllClickListener(this));
		views.saveButton.setOnClickListener(new SaveClickListener(this));
		views.saveAsButton.setOnClickListener(new SaveAsClickListener(this));
	}

	private void subscribeEvents() {
		eventManager.subscribe(eventBus, new AttachmentsChangedListener(this));
	}

	protected void fireItemClick(AttachmentEntry attachmentEntry) {
		eventManager.fire(ItemListener.class).onItem(attachmentEntry);
	}

	protected void fireSave() {
		eventManager.fire(ItemsListener.class).onSave(getSelectedAttachments());
	}

	protected void fireSaveAs() {
		eventManager.fire(ItemsListener.class).onSaveAs(getSelectedAttachments());
	}

	protected void onSelectAllClicked() {
		// The click has already toggled the box, so its state is the user's choice; rows are then
		// redrawn to show the new checkboxes.
		setAllChecked(views.selectAllBox.isChecked());
		notifyAdapterChanged();
		updateButtons();
	}

	protected void refreshCheckState() {
		updateButtons();
		// Ticked only when every item is selected; an empty list counts as all selected, since
		// zero equals zero.
		if (adapter.getSelectedCount() == adapter.getCount()) {
			views.selectAllBox.setChecked(true);
		} else {
			views.selectAllBox.setChecked(false);
		}
	}

	private void updateButtons() {
		// Both save actions need at least one selected entry.
		if (adapter.getSelectedCount() > 0) {
			views.saveButton.setEnabled(true);
			views.saveAsButton.setEnabled(true);
		} else {
			views.saveButton.setEnabled(false);
			views.saveAsButton.setEnabled(false);
		}
	}

	private void notifyAdapterChanged() {
		adapter.notifyDataSetChanged();
	}

	private List<AttachmentEntry> getSelectedAttachments() {
		return adapter.getSelectedAttachments();
	}

	private void setAllChecked(boolean checked) {
		views.selectAllBox.setChecked(checked);
		adapter.selectAll(checked);
	}

}
