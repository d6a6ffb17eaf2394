/*
 * Shows attachment entries as list rows, each with a selection checkbox, name, size and progress
 * text, a status line, a cancel button, an error button and a highlighted label. Row state comes
 * from a download queue fetched through ServiceLocator, which reports each attachment's current
 * AttachmentAction and last error. Selection lives in a shared AttachmentSet, so the dialog and
 * this adapter see the same checked entries. Two listeners subscribed on construction let outside
 * code redraw one visible row, or re-run the label lookups and redraw every row. When an entry
 * moves into Saved or Uploaded, its row background briefly flashes.
 */
package com.elmelia.attachments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.Converters;
import com.elmelia.ListViewUtils;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.download.AttachmentAction;
import com.elmelia.download.AttachmentDownloaderQueue;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.Attachment2;

import java.util.List;

public class AttachmentsAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Starts empty so getCount returns zero until setItems supplies the real list.
	 */
	private AttachmentList items = new AttachmentList();

	/**
	 * Each of these four holds the one entry CollectionUtils.find picked for a flag.
	 * rebuildFilters sets them and showLabel compares against them by identity, so they go stale
	 * unless rebuilt after the list or its flags change.
	 */
	private AttachmentEntry inactiveAttachments;
	private AttachmentEntry uploadingAttachments;
	private AttachmentEntry savingAttachments;
	private AttachmentEntry activeAttachments;

	/**
	 * Queried on every bind for an entry's action state and last error.
	 */
	private AttachmentDownloaderQueue stateTracker;
	private EventBus2 eventBus = new EventBus2();
	EventBus eventManager;
	private ListView listView;
	AttachmentSet selection;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the adapter;
	 * the delayed flash step runs there.
	 */
	private Handler handler;

	public AttachmentsAdapter(Context context, ListView listView, EventBus eventManager, AttachmentSet selection) {
		this.eventManager = eventManager;
		this.listView = listView;
		this.selection = selection;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		stateTracker = ServiceLocator.get(AttachmentDownloaderQueue.class);
		// new Handler() needs a Looper on the current thread, so the adapter must be built on such
		// a thread, for example the UI thread.
		handler = new Handler();
		subscribeEvents();

	}

	public void setItems(AttachmentList attachments) {
		this.items = attachments;
		// Filters are rebuilt before the notify so the getView calls that follow compare against
		// the new list's entries.
		rebuildFilters(attachments);
		notifyDataSetChanged();
	}

	private void rebuildFilters(AttachmentList attachments) {
		inactiveAttachments = CollectionUtils.find(attachments, false, Converters.itemEnabledConverter);
		savingAttachments = CollectionUtils.find(attachments, true, Converters.flagOneConverter);
		uploadingAttachments = CollectionUtils.find(attachments, true, Converters.flagTwoConverter);
		activeAttachments = CollectionUtils.find(attachments, true, Converters.itemEnabledConverter);
	}

	private void subscribeEvents() {
		eventManager.subscribe(eventBus, new ItemUpdateListener(this));
		eventManager.subscribe(eventBus, new ListUpdateListener(this));
	}

	protected void onAttachmentsChanged() {
		// Unlike setItems, this keeps the same list and only re-runs the lookups, for when
		// entries' flags changed in place.
		rebuildFilters(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the entry; callers that need the entry read it from the
		// list by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused; otherwise a new attachments_item row is inflated.
		View row = CommonHelpers.inflateIfNull(convertView, parent, inflater, R.layout.attachments_item);
		AttachmentEntry entry = items.get(position);
		AttachmentViewHolder holder = createRowViews(row);
		// Both listeners are replaced on every bind so a recycled row acts on its current entry
		// rather than the one it showed before.
		holder.checkBox.setOnClickListener(new ItemCheckListener(this, holder, entry));
		holder.actionButton.setOnClickListener(new CancelClickListener(this, entry));
		bindRow(holder, entry, position);
		return row;
	}

	private void bindRow(AttachmentViewHolder views, AttachmentEntry entry, int position) {
		// State and error are read fresh from the queue on each bind; entry.state only remembers
		// the last value seen, so the code below can detect a transition.
		AttachmentAction state = stateTracker.getState(entry.item);
		Exception error = stateTracker.getError(entry.item);

		if (error == null) {
			// The error button is shown, and wired to report the exception, only when the queue
			// holds an error for this item.
			CommonHelpers.goneAll(new View[] { views.separator });
		} else {
			CommonHelpers.showAll(new View[] { views.separator });
			final Context context = views.separator.getContext();
			views.separator.setOnClickListener(new ErrorReportClickListener(this, error, context));
		}

		views.sizeView.setText(getInfoText(entry));
		views.nameView.setText(getAttachmentName(entry.item, entry, position));
		views.checkBox.setChecked(selection.contains(entry));
		views.statusView.setText(getStatusText(state, error, entry));
		views.statusView.setVisibility(getDetailsVisibility(state));
		views.actionButton.setVisibility(getButtonVisibility(state));
		// Hidden first; each showLabel below whose entry matches makes it visible and overwrites
		// the text, so when several match, the last one (the active label) wins.
		views.progressContainer.setVisibility(View.GONE);
		showLabel(views, entry, inactiveAttachments, Strings.getInactiveLabel());
		showLabel(views, entry, uploadingAttachments, Strings.getUploadingSeconds() + ":");
		showLabel(views, entry, savingAttachments, Strings.getSavingSeconds() + ":");
		showLabel(views, entry, activeAttachments, Strings.getActiveLabel());

		// A change into Saved or Uploaded marks the entry for a flash; later binds in the same
		// state do not, because entry.state then already matches.
		if (entry.state != state) {
			entry.state = state;
			if (state == AttachmentAction.Saved || state == AttachmentAction.Uploaded) {
				entry.selected = true;
			}
		}
		// entry.selected is cleared once the row flashes, so a flagged row flashes only once.
		if (entry.selected) {
			entry.selected = false;
			flashBackground(views.divider);
		}
	}

	private CharSequence getProgressText(AttachmentEntry entry) {
		CharSequence text;
		Attachment2 attachment = entry.item;
		final int total = attachment.length;
		// A length of -1 means the total is unknown, so no percentage is shown.
		if (total == -1) {
			text = Strings.getUploadingLabel();
		} else {
			int percent = entry.saveProgress.percentOf(total);
			// For example, a percent of 40 yields the uploading label, a space and "40%".
			text = String.format("%s %s%%", Strings.getUploadingLabel(), percent);
		}
		return text;
	}

	private void showLabel(AttachmentViewHolder views, AttachmentEntry entry, AttachmentEntry filteredItems, String label) {
		// Identity comparison: the label appears only when this row's entry is the very object the
		// lookup returned.
		if (entry == filteredItems) {
			views.progressContainer.setVisibility(View.VISIBLE);
			views.dateView.setText(label.toUpperCase());
			views.progressContainer.setOnClickListener(new NoOpClickListener(this));
		}
	}

	/**
	 * Only in-progress states show the cancel button. A AttachmentAction missing here or in
	 * getStatusText throws, so new states must be added to both.
	 */
	private int getButtonVisibility(AttachmentAction state) {
		int visibility;
		switch (state) {
		case None:
		case Error:
		case Cancelling:
		case Saved:
		case Uploaded:
		case Unpackaging:
			visibility = View.GONE;
			break;
		case Saving:
		case Opening:
		case Uploading:
			visibility = View.VISIBLE;
			break;
		default:
			throw new RuntimeException("Unexpected: " + state);
		}
		return visibility;
	}

	private int getDetailsVisibility(AttachmentAction state) {
		int visibility;
		// Only the idle None state hides the status line; every other state, including Error,
		// keeps it visible.
		if (state == AttachmentAction.None) {
			visibility = View.GONE;
		} else {
			visibility = View.VISIBLE;
		}
		return visibility;
	}

	private CharSequence getStatusText(AttachmentAction state, Exception error, AttachmentEntry entry) {
		CharSequence text;
		if (state == AttachmentAction.None) {
			text = "";
		} else if (state == AttachmentAction.Saving) {
			text = Strings.getSavingLabel();
		} else if (state == AttachmentAction.Uploading) {
			// Uploading shows a percentage taken from saveProgress; the other states show a fixed
			// label.
			text = getProgressText(entry);
		} else if (state == AttachmentAction.Opening) {
			text = Strings.getOpeningLabel();
		} else if (state == AttachmentAction.Cancelling) {
			text = Strings.getCancellingLabel();
		} else if (state == AttachmentAction.Uploaded) {
			text = Strings.getUploadedLabel();
		} else if (state == AttachmentAction.Saved) {
			text = Strings.getSavedLabel();
		} else if (state == AttachmentAction.Unpackaging) {
			text = Strings.getUnpackagingLabel();
		} else if (state == AttachmentAction.Error) {
			// An Error state with no recorded exception shows the bare label; otherwise the
			// exception's message is appended after a space.
			text = error == null ? Strings.getErrorLabel() : String.format("%s %s", Strings.getErrorLabel(),
					ExceptionUtils2.getMessage(error));
		} else {
			throw new RuntimeException("Unexpected " + state);
		}
		return text;
	}

	private AttachmentViewHolder createRowViews(View row) {
		AttachmentViewHolder views = new AttachmentViewHolder();
		// divider is the whole row, so the flash recolours the entire row background.
		views.divider = row;
		views.checkBox = (CheckBox) CollectionUtils.findView(row, R.id.checkbox);
		views.separator = CollectionUtils.findView(row, R.id.error_button);
		views.nameView = (TextView) CollectionUtils.findView(row, R.id.name);
		views.sizeView = (TextView) CollectionUtils.findView(row, R.id.info);
		views.statusView = (TextView) CollectionUtils.findView(row, R.id.status);
		views.actionButton = (Button) CollectionUtils.findView(row, R.id.cancel);
		views.progressContainer = CollectionUtils.findView(row, R.id.label_container);
		views.dateView = (TextView) CollectionUtils.findView(row, R.id.label);
		return views;
	}

	private String getAttachmentName(Attachment2 attachment, AttachmentEntry entry, int position) {
		String name;
		// Name fallback: the explicit name, then the display name parsed from the content URI,
		// then the raw URI string, then a name built from the position.
		if (attachment.name != null) {
			name = attachment.name;
		} else if (attachment.contentUri != null) {
			UriInfo nameInfo = UriInfo.parse(Uri.parse(attachment.contentUri));
			if (nameInfo.displayName != null) {
				name = nameInfo.displayName;
			} else {
				name = attachment.contentUri;
			}
		} else {
			// For example, position 3 gives "ATT_3"; this name follows the position, so it changes
			// if the list is reordered.
			name = "ATT_" + position;
		}
		return name;
	}

	public void selectAll(boolean checked) {
		// Only changes the shared selection and does not redraw rows, so the caller must notify
		// the adapter afterwards, as AttachmentsDialog does.
		for (AttachmentEntry entry : items) {
			if (checked) {
				selection.add(entry);
			} else {
				selection.remove(entry);
			}
		}
	}

	public List<AttachmentEntry> getSelectedAttachments() {
		return CollectionUtils.copyToList(selection);
	}

	public int getSelectedCount() {
		return selection.size();
	}

	private String getInfoText(AttachmentEntry entry) {
		String text;
		int total = entry.item.length;
		Progress loadProgress = entry.loadProgress;
		// Copies the item's unknown-total flag onto the entry's load progress; this method only
		// ever sets it and never clears it.
		if (entry.item.unknownTotal) {
			loadProgress.unknown = true;
		}
		// With no known length: "(100%)" when the total is flagged unknown, empty text before any
		// bytes arrive, otherwise the raw byte count, such as "(2048)".
		if (total == -1) {
			if (loadProgress.unknown) {
				text = String.format("(100%%)");
			} else {
				if (loadProgress.bytes == 0) {
					text = String.format("");
				} else {
					text = String.format("(%s)", loadProgress.bytes);
				}
			}
		} else {
			int percent = loadProgress.percentOf(total);
			// Known length: the formatted total size plus the percent loaded, with a result of 40
			// appending "(40%)".
			text = String.format("%s (%s%%)", CommonHelper.formatSize((long) total), percent);
		}
		return text;
	}

	protected void refreshItem(int position) {
		// Only rows on screen are redrawn; for an off-screen position nothing happens, and getView
		// draws the row when it scrolls into view.
		View row = ListViewUtils.getVisibleChild(listView, position);
		if (row != null) {
			AttachmentEntry entry = items.get(position);
			AttachmentViewHolder views = createRowViews(row);
			bindRow(views, entry, position);
		}
	}

	private void flashBackground(View view) {
		TransitionDrawable drawable = createFlashDrawable();
		view.setBackgroundDrawable(drawable);
		drawable.startTransition(300);
		// The delay matches the 300 ms forward transition, so TransitionReverser gets the drawable
		// once it has fully faded in.
		handler.postDelayed(new TransitionReverser(this, drawable), 300);
	}

	private TransitionDrawable createFlashDrawable() {
		// Layer 0 is transparent and layer 1 is a partly transparent colour (alpha 0x99);
		// startTransition fades from the first layer to the second.
		Drawable[] drawables = CommonHelpers.arrayOf(new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
				new ColorDrawable(Color.argb(0x99, 0x33, 0xb5, 0xe5)) });

		return new TransitionDrawable(drawables);
	}

}
