/*
 * Feeds a ListView with one row per attachment item and draws each row from the item's transfer
 * state and progress, as reported by the DownloadQueue. The adapter holds the item list, a
 * selection set shared with its creator, and four marker items picked from the list by
 * CollectionUtils.find; these markers decide which rows show a label. Events from the EventBus
 * take one of two paths: onDataChanged recomputes the markers and redraws everything, while
 * refreshRow rebinds one visible row in place. Both paths end in bindRow. Row click listeners
 * change the selection or publish a row action, and a finished transfer makes its row flash once.
 */
package com.elmelia.attachments2;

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
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.UriUtils;
import com.elmelia.FieldAccessors;
import com.elmelia.LayoutIds;
import com.elmelia.ListViewUtils;
import com.elmelia.Strings;
import com.elmelia.ViewIds;
import com.elmelia.download.DownloadQueue;
import com.elmelia.download.TransferStatus;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.Attachment2;
import com.elmelia.parsing.MailUtils;

import java.util.List;

public class AttachmentsAdapter extends BaseAdapter {
	/**
	 * Package-private so CheckBoxClickListener can add and remove items directly; the set comes
	 * from the constructor, so whoever created the adapter sees the same selection.
	 */
	AttachmentSet selection;

	private LayoutInflater inflater;
	private AttachmentList items = new AttachmentList();
	/**
	 * The four filter fields are identity markers: bindLabel compares rows to them with ==, and
	 * rebindFilters recomputes them from the list whenever it changes.
	 */
	private AttachmentItem topFilter;
	private AttachmentItem labelFilter;
	private DownloadQueue transferManager;
	private AttachmentItem bottomFilter;
	private AttachmentItem decryptedFilter;
	/**
	 * Created in the constructor, so it posts to the Looper of the thread that built the adapter;
	 * flashRow uses it to schedule the second half of the flash.
	 */
	private Handler handler;
	/**
	 * Package-private so the click listeners can publish through the same bus the adapter
	 * subscribes on.
	 */
	EventBus eventBus;
	private EventBus2 eventListeners = new EventBus2();
	private ListView listView;

	public AttachmentsAdapter(Context context, ListView listView, EventBus eventBus, AttachmentSet selection) {
		this.eventBus = eventBus;
		this.listView = listView;
		this.selection = selection;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		transferManager = ServiceLocator.get(DownloadQueue.class);
		handler = new Handler();
		// Registration comes after every field is set, so any callback into refreshRow or
		// onDataChanged finds the adapter fully built.
		subscribeEvents();
	}

	public void setItems(AttachmentList items) {
		this.items = items;
		// Markers are rebound before notifying, so the getView calls that the notification causes
		// compare rows against markers from the new list.
		rebindFilters(items);
		notifyDataSetChanged();
	}

	private void rebindFilters(AttachmentList items) {
		topFilter = CollectionUtils.find(items, false, FieldAccessors.ItemValidConverter);
		labelFilter = CollectionUtils.find(items, true, FieldAccessors.ItemStateOneConverter);
		decryptedFilter = CollectionUtils.find(items, true, FieldAccessors.ItemStateTwoConverter);
		bottomFilter = CollectionUtils.find(items, true, FieldAccessors.ItemValidConverter);
	}

	private void subscribeEvents() {
		eventBus.register(eventListeners, new RowRefreshListener(this));
		eventBus.register(eventListeners, new DataChangeListener(this));
	}

	/**
	 * Used when items change in place: the list object is kept, but the markers are recomputed
	 * because the item each one picks may now differ.
	 */
	protected void onDataChanged() {
		rebindFilters(items);
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position index rather than the AttachmentItem, the same value as getItemId.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		AttachmentRowHolder holder;
		view = CollectionUtils.inflate(view, parent, inflater, LayoutIds.attachments_item);
		AttachmentItem item = items.get(position);
		// A fresh holder is built on each call, and both listeners are replaced, so a recycled
		// view acts on the item now at this position, not the one it showed before.
		holder = createHolder(view);
		holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, holder, item));
		holder.actionButton.setOnClickListener(new CancelClickListener(this, item));
		bindRow(holder, item, position);
		return view;
	}

	private void bindRow(AttachmentRowHolder holder, AttachmentItem item, int position) {
		TransferStatus state = transferManager.getState(item.item);
		Exception error = transferManager.getError(item.item);
		holder.sizeText.setText(sizeText(item));
		holder.nameText.setText(fileName(item.item, item, position));
		holder.checkBox.setChecked(selection.contains(item));
		holder.dateText.setText(statusText(state, error, item));
		holder.dateText.setVisibility(progressVisibility(state));
		holder.actionButton.setVisibility(cancelVisibility(state));
		// The label container is hidden first, and each bindLabel below may show it again. If an
		// item matches several markers, the last call sets the text, so the bottom filter label
		// wins.
		holder.progressView.setVisibility(View.GONE);
		bindLabel(holder, item, topFilter, Strings.topFilterLabel());
		bindLabel(holder, item, decryptedFilter, Strings.localize("Decrypted:"));
		bindLabel(holder, item, labelFilter, Strings.localize("Winmail.dat content:"));
		bindLabel(holder, item, bottomFilter, Strings.bottomFilterLabel());
		// complete is set only when the state changes into Saved or Uploaded. It is cleared once
		// the row has flashed, so later rebinds of that row do not flash again.
		if (item.state != state) {
			item.state = state;
			if (state == TransferStatus.Saved || state == TransferStatus.Uploaded) {
				item.complete = true;
			}
		}
		if (item.complete) {
			item.complete = false;
			flashRow(holder.divider);
		}
	}

	private CharSequence progressText(AttachmentItem model) {
		Progress progress = model.saveProgress;
		// A length of -1 means the size is unknown, so only the uploading status is shown.
		// Otherwise the percent comes from the save progress; a getPercent of 40 gives the status
		// followed by " 40%".
		int seconds = model.item.length;
		if (seconds == -1) {
			return Strings.uploadingStatus();
		} else {
			int percent = progress.getPercent(seconds);
			return String.format("%s %s%%", Strings.uploadingStatus(), percent);
		}
	}

	private void bindLabel(AttachmentRowHolder holder, AttachmentItem model, AttachmentItem item2,
			String replacement) {
		// This is an identity comparison, so only the exact marker object gets the label,
		// upper-cased, and a NoOpClickListener on its container.
		if (model == item2) {
			holder.progressView.setVisibility(View.VISIBLE);
			holder.statusText.setText(replacement.toUpperCase());
			holder.progressView.setOnClickListener(new NoOpClickListener(this));
		}
	}

	private int cancelVisibility(TransferStatus state) {
		// The cancel button shows only during Saving, Opening or Uploading. Any TransferStatus
		// constant not listed here throws, so a new state must be added to this switch.
		switch (state) {
		case None:
		case Error:
		case Cancelling:
		case Saved:
		case Uploaded:
		case Unpackaging:
			return View.GONE;
		case Saving:
		case Opening:
		case Uploading:
			return View.VISIBLE;
		default:
			throw new RuntimeException("Unexpected: " + state);
		}
	}

	private int progressVisibility(TransferStatus state) {
		// The status line is hidden only in the None state.
		return state == TransferStatus.None ? View.GONE : View.VISIBLE;
	}

	private CharSequence statusText(TransferStatus state, Exception error, AttachmentItem model) {
		if (state == TransferStatus.None) {
			return "";
		} else if (state == TransferStatus.Saving) {
			return Strings.savingStatus();
		} else if (state == TransferStatus.Uploading) {
			return progressText(model);
		} else if (state == TransferStatus.Opening) {
			return Strings.openingStatus();
		} else if (state == TransferStatus.Cancelling) {
			return Strings.cancellingStatus();
		} else if (state == TransferStatus.Uploaded) {
			return Strings.uploadedStatus();
		} else if (state == TransferStatus.Saved) {
			return Strings.savedStatus();
		} else if (state == TransferStatus.Unpackaging) {
			return Strings.localize("Unpackaging");
		} else if (state == TransferStatus.Error) {
			// In the Error state, the stored exception's message chain is appended to the generic
			// error text when an exception exists.
			if (error == null) {
				return Strings.errorStatus();
			}
			return String.format("%s %s", Strings.errorStatus(), Exceptions.getErrorMessageChain(error));
		} else {
			throw new RuntimeException("Unexpected " + state);
		}
	}

	private AttachmentRowHolder createHolder(View view) {
		AttachmentRowHolder holder = new AttachmentRowHolder();
		// divider holds the whole row view, so flashRow recolors the entire row background.
		holder.divider = view;
		holder.checkBox = (CheckBox) CollectionUtils.findView(view, ViewIds.checkbox);
		holder.nameText = (TextView) CollectionUtils.findView(view, ViewIds.name);
		holder.sizeText = (TextView) CollectionUtils.findView(view, ViewIds.info);
		holder.dateText = (TextView) CollectionUtils.findView(view, ViewIds.status);
		holder.actionButton = (Button) CollectionUtils.findView(view, ViewIds.cancel);
		holder.progressView = CollectionUtils.findView(view, ViewIds.label_container);
		holder.statusText = (TextView) CollectionUtils.findView(view, ViewIds.label);
		return holder;
	}

	private String fileName(Attachment2 item, AttachmentItem model, int position) {
		// Name fallback order: the attachment's fileName, then the name resolved from its content
		// URI, then the raw URI string, and finally "ATT_" plus the position, so row 3 with
		// neither value becomes ATT_3.
		if (item.fileName != null) {
			return item.fileName;
		}
		if (item.contentUri != null) {
			Uri uri = Uri.parse(item.contentUri);
			UriInfo p = UriUtils.getInfo(uri);
			return p.name != null ? p.name : item.contentUri;
		}
		return "ATT_" + position;
	}

	public void selectAll(boolean isChecked) {
		// Only the selection set changes here and no notifyDataSetChanged is sent, so visible
		// checkboxes reflect it on their next bind.
		for (AttachmentItem model : items) {
			if (isChecked) {
				selection.add(model);
			} else {
				selection.remove(model);
			}
		}

	}

	public List<AttachmentItem> getSelected() {
		return CollectionUtils.toList(selection);
	}

	public int getSelectedCount() {
		return selection.size();
	}

	private String sizeText(AttachmentItem model) {
		int seconds = model.item.length;
		Progress progress = model.downloadProgress;
		if (model.item.local) {
			// Local attachments are forced to indeterminate on the item's downloadProgress object
			// itself, so the flag stays set after this call.
			progress.indeterminate = true;
		}
		// With length -1: an indeterminate progress shows "(100%)", zero bytes shows nothing, and
		// otherwise the raw byte count appears, e.g. "(4096)". A known length shows the formatted
		// size followed by the getPercent value, such as "(25%)".
		if (seconds == -1) {
			if (progress.indeterminate) {
				return String.format("(100%%)");
			} else if (progress.bytes == 0) {
				return String.format("");
			} else {
				return String.format("(%s)", progress.bytes);
			}
		} else {
			int percent = progress.getPercent(seconds);
			return String.format("%s (%s%%)", MailUtils.formatSizeOrNone(seconds), percent);
		}
	}

	protected void refreshRow(int position) {
		// Rows not on screen are skipped because getView binds them when they scroll into view;
		// the click listeners already on the view are kept.
		View view = ListViewUtils.getVisibleChild(listView, position);
		if (view != null) {
			AttachmentItem model = items.get(position);
			AttachmentRowHolder holder = createHolder(view);
			bindRow(holder, model, position);
		}
	}

	// Briefly highlights the row of a finished transfer.
	private void flashRow(View view) {
		TransitionDrawable transition = createFlashDrawable();
		view.setBackgroundDrawable(transition);
		// The background fades from transparent to the highlight over 300 ms, and a
		// ReverseTransitionTask is posted on the handler after the same 300 ms.
		transition.startTransition(300);
		handler.postDelayed(new ReverseTransitionTask(this, transition), 300);
	}

	private TransitionDrawable createFlashDrawable() {
		// The first layer is fully transparent (color 0); the second is a blue at alpha 153 of
		// 255, about 60% opaque.
		Drawable[] layers = CollectionUtils.toArray(new ColorDrawable(0), new ColorDrawable(
				Color.argb(153, 0x33, 0xb5, 0xe5)));
		return new TransitionDrawable(layers);
	}
}
