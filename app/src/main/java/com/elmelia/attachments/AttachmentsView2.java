/*
 * Lays out a message's attachments as a grid of item views inside a LinearLayout, inserting
 * section labels and keeping each view in step with download, save and upload state. setData
 * stores the list, derives display names and calls rebuildLayout, which splits items into label
 * groups, orders each group by whether it is an image, and fills horizontal rows sized from the
 * container width. Each item view is bound through a ViewHolder kept in the view's tag, and
 * itemViews maps attachment keys to those views so that change events rebind one view in place
 * without rebuilding the layout. Thumbnails load on a background thread and are cached on the
 * item, with results posted back through the Handler.
 */
package com.elmelia.attachments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.ExpandedTouchDelegate;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.overflow.OverflowPopup;
import com.jalnetor.commons.overflow.ToolbarItemListener;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CompareUtils;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.commons.utils.LauncherIntents;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Extractors;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.messageactivity.events.OnAttachmentListener;
import com.elmelia.activity.messageactivity.events.OnErrorListener;
import com.elmelia.checks.ContentTypes;
import com.elmelia.download.AttachmentAction;
import com.elmelia.download.AttachmentChangeListener;
import com.elmelia.download.AttachmentDownloaderQueue;
import com.elmelia.download.DownloadStatus;
import com.elmelia.download.SaveLocation;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialog;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.jalnetor.commons.utils.CoreUtils.cast;
import static com.jalnetor.commons.utils.CoreUtils.copyToList;
import static com.jalnetor.commons.utils.CoreUtils.equalsNullable;
import static com.jalnetor.commons.utils.CoreUtils.findFirstByProperty;
import static com.jalnetor.commons.utils.CoreUtils.findView;
import static com.jalnetor.commons.utils.CoreUtils.getAppPackageManager;
import static com.jalnetor.commons.utils.CoreUtils.getServiceLocator;
import static com.jalnetor.commons.utils.CoreUtils.getTagValue;
import static com.jalnetor.commons.utils.CoreUtils.goneAll;
import static com.jalnetor.commons.utils.CoreUtils.inflateIfNull;
import static com.jalnetor.commons.utils.CoreUtils.inflateView;
import static com.jalnetor.commons.utils.CoreUtils.isNotEmptyList;
import static com.jalnetor.commons.utils.CoreUtils.isNullOrEmpty;
import static com.jalnetor.commons.utils.CoreUtils.newArrayList;
import static com.jalnetor.commons.utils.CoreUtils.newHashMap;
import static com.jalnetor.commons.utils.CoreUtils.setTag;
import static com.jalnetor.commons.utils.CoreUtils.showAll;
import static com.jalnetor.commons.utils.CoreUtils.sortList;
import static com.jalnetor.commons.utils.CoreUtils.useSoftwareLayer;
import static com.jalnetor.reflect.LayoutBuilder.addToGroup;

public class AttachmentsView2 {
	private Context context;
	private AttachmentsViewItemsList attachments;
	private EventBus bus;
	private AttachmentSet selected;
	private LayoutInflater inflater;
	private Handler handler;
	private AttachmentDownloaderQueue statusService;
	private LinearLayout container;
	private EventBus2 events = new EventBus2();

	/**
	 * Maps each attachmentKey to the item view made by the last rebuildLayout; it is cleared on
	 * every rebuild, so lookups only ever see views that are still in the container.
	 */
	private Map<String, View> itemViews = CoreUtils.newHashMap();

	public AttachmentsView2(Context context, EventBus bus, AttachmentSet selected, LinearLayout container) {
		this.context = context;
		this.bus = bus;
		this.selected = selected;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.statusService = ServiceLocator.getService(AttachmentDownloaderQueue.class);
		// A Handler made with the no-argument constructor is bound to the calling thread's Looper,
		// so postToUi and the delayed fade run on the thread that built this object.
		this.handler = new Handler();
		this.container = container;
		// The container's context replaces the one passed in, so inflation and sizes follow the
		// container.
		this.context = container.getContext();

		// Rebuilds only when the width changes, because the column count depends on width alone;
		// lastWidth starts at 0, so the first layout with a real width triggers the first full
		// build.
		container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			private int lastWidth;

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
									   int oldTop, int oldRight, int oldBottom) {
				int width = v.getWidth();
				if (lastWidth != width) {
					lastWidth = width;
					rebuildLayout();
				}
			}
		});

		subscribeToEvents();
	}

	private Context getContext() {
		return context;
	}

	private void subscribeToEvents() {
		// Change notifications from the service locator are posted through the handler before the
		// matching view is rebound, so the view work runs on the handler's thread.
		getServiceLocator().subscribe(events, new AttachmentChangeListener() {
			@Override
			public void onChanged(final Attachment2 attachment) {
				postToUi(new Runnable() {
					@Override
					public void run() {
						onAttachmentChanged(attachment);
					}
				});
			}
		});
		// Callbacks from the message bus act directly: a list change rebuilds everything, while a
		// single attachment event rebinds only the view stored under its key.
		bus.subscribe(events, new AttachmentListener() {
			@Override
			public void onChanged() {
				onListChanged();
			}

			@Override
			public void onAttachment(Attachment2 attachment) {
				refreshItemByKey(attachmentKey(attachment));
			}
		});
	}

	private TransitionDrawable createTransition() {
		// Fades from transparent to the highlight colour; startFadeTransition runs it forward and
		// then back.
		Drawable[] arrayDrawable = CoreUtils.arrayOf(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(UiHelper.getHighlightColor(context)));
		return new TransitionDrawable(arrayDrawable);
	}

	/**
	 * Writes the derived name into both item.contentType and message.tag, so the two start out
	 * equal and displayItem hides the save-as line until the tag is changed elsewhere.
	 */
	private void updateDisplayNames() {
		int count = attachments.size();
		for (int i = 0; i < count; i++) {
			AttachmentItem a = attachments.get(i);
			a.contentType = attachmentFileName(a.message, a, i);
			a.message.tag = a.contentType;

			log("MessageViewAttachmentsAdapter.setData() / { i.displayName = %s, a.fileName = %s }", a.contentType, a.message.fileName);
		}
	}

	public Drawable loadAppIcon(PackageManager manager, String packageName, int iconResId) {
		// Returns null when there is no icon resource (id 0) or no package, so callers can fall
		// back to other icons.
		return (iconResId == 0 || packageName == null) ? null : manager.getDrawable(packageName, iconResId, null);
	}

	public View getView(final AttachmentItem item, View convertView, ViewGroup parent) {
		// rebuildLayout always passes a null convertView, so a fresh item layout is inflated for
		// each attachment.
		View view = inflateIfNull(convertView, parent, inflater, R.layout.attachments_item);

		final ViewHolder holder = createViewHolder(view);

		// Widens the touch targets using the view's current size: a 72dp strip on the left goes to
		// the checkbox and a 64dp strip on the right to the overflow button, both at full height.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				View contentView = holder.itemView;
				ExpandedTouchDelegate touchDelegate = new ExpandedTouchDelegate();
				contentView.setTouchDelegate(touchDelegate);

				{
					View childView = holder.checkBox;
					Rect r = new Rect();
					r.right = DimensionUtils.dipToPx(72);
					r.bottom = contentView.getHeight();
					touchDelegate.addArea(r, childView);
				}

				{
					View childView = holder.overflowButton;
					Rect r = new Rect();
					r.left = contentView.getWidth() - DimensionUtils.dipToPx(64);
					r.right = contentView.getWidth();
					r.top = 0;
					r.bottom = contentView.getHeight();
					touchDelegate.addArea(r, childView);
				}
			}
		};

		// The areas depend on width and height, which are 0 before layout, so they are rebuilt on
		// every layout change.
		holder.itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
									   int oldTop, int oldRight, int oldBottom) {
				runnable.run();
			}
		});

		holder.overflowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOverflowMenu(v, item);
			}
		});

		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checkbox has already toggled when the click arrives, so its new state
				// decides whether the item joins or leaves the selection before the bus listener
				// is told.
				if (holder.checkBox.isChecked()) {
					selected.add(item);
				} else {
					selected.remove(item);
				}
				bus.getListener(OnErrorListener.class).onError();
			}
		});

		holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Track.it("Adapter, onCancel", "Attachments");
				bus.getListener(CancelAction.class).cancel(item);
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onItemClicked(item);
			}
		});

		{
			// bindItemView reads the holder back from this tag, so the tag must be set before the
			// first bind.
			HolderTag tag = new HolderTag();
			tag.holder = holder;
			setTag(view, tag);
		}

		bindItemView(view, item);

		return view;
	}

	private ViewHolder createViewHolder(View view) {
		ViewHolder h = new ViewHolder();

		h.itemView = view;
		h.checkBox = (CheckBox) findView(view, R.id.checkbox);
		h.errorButton = findView(view, R.id.error_button);
		h.name = (TextView) findView(view, R.id.name);
		h.saveAsName = (TextView) findView(view, R.id.save_as_name);
		h.info = (TextView) findView(view, R.id.info);
		h.status = (TextView) findView(view, R.id.status);
		h.cancelButton = (Button) findView(view, R.id.cancel);
		h.overflowButton = findView(view, R.id.overflow_button);
		h.image = (ImageView) findView(view, R.id.image);
		h.imageAlternative = (TextView) findView(view, R.id.image_alternative);
		h.previewArea = findView(view, R.id.preview_area);

		UiHelper.applyToolbarBackground(h.overflowButton);
		useSoftwareLayer(h.overflowButton);

		return h;
	}

	private String progressText(AttachmentItem item) {
		// message.index carries the full size in bytes here, with -1 meaning unknown.
		int fullSize = item.message.index;
		AttachmentProgress p = item.loadProgress;

		DownloadStatus status = AppHelper.getDownloadStatus(item.message);
		// Also marks the item's load progress as finished once the download is complete, so the
		// unknown-size case below shows 100%.
		if (status.completed) {
			p.finished = true;
		}

		String progressText;
		// With an unknown size the text is "(100%)" when finished, empty when no bytes have
		// arrived, and otherwise the raw byte count, such as "(5120)".
		if (fullSize == -1) {
			if (p.finished) {
				progressText = String.format("(100%%)");
			} else {
				if (p.bytes == 0) {
					progressText = String.format("");
				} else {
					progressText = String.format("(%s)", p.bytes);
				}
			}
		} else {
			int percent = p.percentOf(fullSize);
			// With a known size the text is the formatted size followed by the percent, for
			// example a formatted size then "(40%)".
			progressText = String.format("%s (%s%%)", AppHelper.formatSizeOrUnknown((long) fullSize), percent);
		}
		return progressText;
	}

	private CharSequence uploadingText(AttachmentItem item) {
		int fullSize = item.message.index;
		String uploadingText;
		// Without a known size only the plain uploading label is shown, because no percent can be
		// computed.
		if (fullSize == -1) {
			uploadingText = Strings.uploadingStatus();
		} else {
			int percent = item.saveProgress.percentOf(fullSize);
			uploadingText = String.format("%s %s%%", Strings.uploadingStatus(), percent);
		}
		return uploadingText;
	}

	private CharSequence statusText(AttachmentAction status, Exception error, AttachmentItem item) {
		CharSequence statusText;
		if (status == AttachmentAction.None) {
			statusText = "";
		} else if (status == AttachmentAction.Saving) {
			statusText = Strings.savingStatus();
		} else if (status == AttachmentAction.Uploading) {
			statusText = uploadingText(item);
		} else if (status == AttachmentAction.Opening) {
			statusText = Strings.openingStatus();
		} else if (status == AttachmentAction.Cancelling) {
			statusText = Strings.cancellingStatus();
		} else if (status == AttachmentAction.Uploaded) {
			statusText = Strings.uploadedStatus();
		} else if (status == AttachmentAction.Saved) {
			statusText = Strings.savedStatus();
		} else if (status == AttachmentAction.Unpackaging) {
			statusText = Strings.unpackagingStatus();
		} else if (status == AttachmentAction.Error) {
			if (error == null) {
				statusText = Strings.errorStatus();
			} else {
				statusText = String.format("%s %s", Strings.errorStatus(), ExceptionUtils2.describe(error));
			}
		} else {
			// Every AttachmentAction value handled above maps to a label; a value outside these
			// cases throws instead of showing nothing.
			throw new RuntimeException("Unexpected " + status);
		}

		return statusText;
	}

	private int statusTextVisibility(AttachmentAction status) {
		int statusVisibility;
		if (status == AttachmentAction.None) {
			statusVisibility = View.GONE;
		} else {
			statusVisibility = View.VISIBLE;
		}
		return statusVisibility;
	}

	private int cancelButtonVisibility(AttachmentAction status) {
		int cancelButtonVisibility;
		// The cancel button shows only while Saving, Opening or Uploading; any value not listed
		// throws.
		switch (status) {
			case None:
				cancelButtonVisibility = View.GONE;
				break;
			case Saving:
			case Opening:
			case Uploading:
				cancelButtonVisibility = View.VISIBLE;
				break;
			case Unpackaging:
			case Error:
			case Cancelling:
			case Saved:
			case Uploaded:
				cancelButtonVisibility = View.GONE;
				break;
			default:
				throw new RuntimeException("Unexpected: " + status);
		}
		return cancelButtonVisibility;
	}

	private void displayItem(final ViewHolder holder, final AttachmentItem item) {
		// The status comes from the download queue, while the error merges the queue's error with
		// any thumbnail-loading error kept on the item.
		final AttachmentAction status = statusService.getState(item.message);
		final Exception error = getError(item);

		if (error == null) {
			goneAll(holder.errorButton);
		} else {
			showAll(holder.errorButton);
			final Context context = holder.errorButton.getContext();
			// The listener captures this error, so a later bind with a different error sets a new
			// listener.
			holder.errorButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ErrorContext errorContext = new ErrorContext(error);
					AppHelper.reportErrorContext(errorContext, "M009");
					ErrorDialog.showException(context, errorContext);
				}
			});
		}

		String progressText = progressText(item);
		final CharSequence statusText = statusText(status, error, item);
		holder.info.setText(progressText);
		holder.name.setText(item.contentType);
		holder.checkBox.setChecked(selected.contains(item));
		holder.status.setText(statusText);
		holder.status.setVisibility(statusTextVisibility(status));
		holder.cancelButton.setVisibility(cancelButtonVisibility(status));

		final Attachment2 a = item.message;

		DownloadStatus downloadStatus = AppHelper.getDownloadStatus(a);
		boolean isReady = a.isDetached();

		// Three preview cases: an image that has finished downloading shows its thumbnail, an
		// image not yet downloaded shows an app icon or the file extension, and anything else
		// hides the preview area.
		boolean isBitmap = canShowBitmap(a);
		boolean showBitmap = isBitmap && downloadStatus.completed;
		log("MessageViewAttachmentsAdapter.displayItem() / { id = %s, name = %s, info = %s, statusText = %s, isReady = %s, downloadCompleted = %s, canShowBitmap = %s }", attachmentKey(a), item.contentType, progressText, statusText, isReady, downloadStatus.completed, showBitmap);

		if (showBitmap) {
			// If loading the thumbnail failed before, the preview views are left as they are and
			// only the error button reports it.
			if (item.error == null) {
				showAll(holder.previewArea);
				showAll(holder.image);
				goneAll(holder.imageAlternative);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

				// loadPreview needs the image's measured size, so it is retried on each layout of
				// the image view as well as once right away.
				holder.image.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
											   int oldTop, int oldRight, int oldBottom) {
						loadPreview(holder, item);
					}
				});

				loadPreview(holder, item);
			}
		} else if (isBitmap) {
			Drawable icon = iconFor(a);
			if (icon != null) {
				showAll(holder.previewArea);
				showAll(holder.image);
				goneAll(holder.imageAlternative);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				holder.image.setImageDrawable(icon);
			} else {
				showAll(holder.previewArea);
				goneAll(holder.image);
				showAll(holder.imageAlternative);

				// The extension, without its dot, stands in for a missing icon; the content type
				// is used when the name has no extension.
				String altText = FileNames.getExtensionWithoutDot(a.fileName);
				if (isNullOrEmpty(altText)) {
					altText = a.contentType;
				}
				holder.imageAlternative.setText(altText);
			}
		} else {
			// don't show image preview area
			goneAll(holder.previewArea);
		}

		// A second line shows the tag only when it differs from the displayed name.
		if (equalsNullable(item.contentType, a.tag)) {
			goneAll(holder.saveAsName);
		} else {
			showAll(holder.saveAsName);
			holder.saveAsName.setText(String.format("%s", a.tag));
		}

		// item.action remembers the last status seen, so the fade plays once when the status first
		// becomes Saved or Uploaded and is not replayed by later binds with the same status.
		if (item.action != status) {
			item.action = status;
			if (status == AttachmentAction.Saved || status == AttachmentAction.Uploaded) {
				item.done = true;
			}
		}

		if (item.done) {
			// Cleared before starting the fade so that the bind triggered by the fade's own
			// effects does not start it again.
			item.done = false;
			startFadeTransition(holder.itemView);
		}
	}

	private void showOverflowMenu(View v, final AttachmentItem item) {
		List<MenuItem2> overflowMenuItems = newArrayList();
		// Offers a single entry, id 127, which opens the save-as dialog; any other id reaching the
		// listener throws.
		overflowMenuItems.add(AppHelper.newMenuItem(127, Strings.saveAs()));

		OverflowPopup.showMenuPopup(v, overflowMenuItems, new ToolbarItemListener() {
			@Override
			public void onItemClick(int menuId, View view) {
				if (menuId == 127) {
					showSaveAsDialog(item);
				} else {
					throw new UnexpectedException(menuId);
				}
			}

			@Override
			public boolean isDismissOnMenuKey() {
				return false;
			}
		});
	}

	/**
	 * Wraps the holder so it can be stored as the item view's tag.
	 */
	private static class HolderTag {
		public ViewHolder holder;
	}

	private static class ViewHolder {
		public View itemView;
		public View previewArea;
		public CheckBox checkBox;
		public TextView name;
		public TextView saveAsName;
		public TextView info;
		public TextView status;
		public Button cancelButton;
		public View overflowButton;
		public View errorButton;
		public ImageView image;
		public TextView imageAlternative;
	}

	private void loadPreview(final ViewHolder holder, final AttachmentItem item) {
		int width = holder.image.getWidth();
		int height = holder.image.getHeight();
		// Before layout the image has no size, so nothing is loaded; the layout listener set in
		// displayItem calls back here once a size exists.
		if (width == 0 || height == 0) {
			return;
		}

		loadBitmap(width, height, item, new Runnable() {
			@Override
			public void run() {
				showPreviewImage(holder, item);
			}
		});
	}

	private void showPreviewImage(ViewHolder holder, AttachmentItem item) {
		// After a failed load the whole item is rebound so the error button appears, instead of
		// setting an empty bitmap.
		if (item.error != null) {
			displayItem(holder, item);
		} else {
			log("setImageBitmap() / { id = %s, displayName = %s }", keyOf(item), item.contentType);
			holder.image.setImageBitmap(item.thumbnail);
		}
	}

	private void loadBitmap(final int width, final int height, final AttachmentItem item, final Runnable onLoaded) {
		log("Adapter.loadBitmap()");
		// The cached thumbnail or error is dropped when item.index no longer equals the requested
		// width, so a resized preview loads again.
		if (item.index != width) {
			item.thumbnail = null;
			item.error = null;
			log("Adapter.loadBitmap() / clearCache");
		}
		// A cached error counts as a result too, so a failed thumbnail is not retried until the
		// width changes.
		if (item.thumbnail != null || item.error != null) {
			log("Adapter.loadBitmap() / can use cached");
			onLoaded.run();
		} else {
			log("Adapter.loadBitmap() / start async bitmap loading");
			ThreadUtils.startThread(AttachmentsView2.class, new Runnable() {
				@Override
				public void run() {
					log("Adapter.loadBitmap() / background / bitmap loading");

					// Runs on a background thread; the outcome is written into the item's
					// thumbnail or error field, and the callback is posted back to the handler's
					// thread.
					try {
						Attachment2 a = item.message;
						String path = AppHelper.getDownloadStatus(a).path;
						item.thumbnail = AppHelper.loadThumbnail(a.contentType, path, width, height);
					} catch (Exception e) {
						Track.it(e);
						item.error = e;
					}

					postToUi(new Runnable() {
						@Override
						public void run() {
							log("Adapter.loadBitmap() / bitmap loaded and cached / callback");
							onLoaded.run();
						}
					});
				}
			});
		}
	}

	private String attachmentKey(Attachment2 attachment) {
		// Attachments with a real id key as "id:" plus the id, for example "id:42"; those with id
		// -1 key by disposition, such as "synthetic:" plus its value.
		return attachment.id != -1 ? "id:" + attachment.id : "synthetic:" + attachment.disposition;
	}

	private String keyOf(AttachmentItem item) {
		return attachmentKey(item.message);
	}

	private Drawable cachedIconForType(String contentType) {
		Drawable icon;
		// The containsKey check lets a null icon be cached, so a content type with no handling app
		// is not looked up again.
		if (iconCache.containsKey(contentType)) {
			icon = iconCache.get(contentType);
		} else {
			icon = resolveTypeIcon(contentType);
			iconCache.put(contentType, icon);
		}
		return icon;
	}

	private Map<String, Drawable> iconCache = newHashMap();

	private Drawable resolveTypeIcon(String contentType) {
		// Asks which launcher entry would handle a view of this content type and uses that app's
		// icon.
		List<Intent> list = newArrayList();
		{
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setType(contentType);
			list.add(intent);
		}
		Intent intent = cast(LauncherIntents.resolveIntents(list));
		if (intent == null) {
			return null;
		}
		PackageManager packageManager = getAppPackageManager();
		// Application icon
		String packageName = intent.getComponent().getPackageName();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A package reported by the resolved intent that cannot be found is turned into an
			// unchecked exception.
			throw new RuntimeException(e);
		}
		ApplicationInfo applicationInfo = packageInfo.applicationInfo;
		Drawable icon = loadAppIcon(packageManager, applicationInfo.packageName,
				applicationInfo.icon);
		return icon;
	}

	private Drawable iconFor(Attachment2 a) {
		final String contentType = a.contentType;
		Drawable icon;
		// Generic binary content gives no useful type, so the icon is chosen from the MIME type
		// guessed from the file name.
		if (CoreUtils.equalsIgnoreCase(contentType, "application/octet-stream")) {
			StringUtils.endsWith(a.fileName, ".pgp");
			icon = iconForFileName(a.fileName);
		} else {
			icon = cachedIconForType(contentType);
			// Falls back to the file name's MIME type when no app icon was found for the declared
			// type.
			if (icon == null) {
				icon = iconForFileName(a.fileName);
			}
		}
		return icon;
	}

	private Drawable iconForFileName(String fileName) {
		String contentType = UriUtils.getMimeType(fileName);
		return isNullOrEmpty(contentType) ? null : cachedIconForType(contentType);
	}

	private void startFadeTransition(View v) {
		final TransitionDrawable transition = createTransition();
		// Replaces the item's background with the transition, fades in over 300 ms, then after 300
		// ms fades back out over 600 ms.
		v.setBackgroundDrawable(transition);
		transition.startTransition(300);

		handler.postDelayed(new Runnable() {
			public void run() {
				transition.reverseTransition(600);
			}
		}, 300);
	}

	public LinearLayout getContainer() {
		return container;
	}

	protected void onAttachmentChanged(Attachment2 attachment) {
		refreshItemByKey(attachmentKey(attachment));
	}

	protected void postToUi(Runnable runnable) {
		handler.post(runnable);
	}

	private static void log(String format, Object... args) {
		// Logging is skipped entirely when the "Attachments" track is disabled, so the format
		// arguments are never rendered.
		if (!Track.isDisabled("Attachments")) {
			Track.me("Attachments", "[MessageViewAttachmentsView] " + format, args);
		}
	}

	private static class LabelEntry {
		public AttachmentItem attachment;
		public String text;
	}

	/**
	 * item holds a LabelEntry when kind is Label and an AttachmentItem when kind is Attachment;
	 * the code casts on that basis.
	 */
	private static class Row {
		public RowType kind;
		public Object item;
	}

	private enum RowType {
		Label,
		Attachment
	}

	/**
	 * Expects a non-null list, because updateDisplayNames reads its size straight away.
	 */
	public void setData(AttachmentsViewItemsList attachments) {
		log("MessageViewAttachmentsAdapter.setData() / { size = %s }", AppHelper.valueOrZero(attachments));

		this.attachments = attachments;

		updateDisplayNames();

		rebuildLayout();
	}

	private String attachmentFileName(Attachment2 a, AttachmentItem item, int i) {
		String fileName;
		// Name source in priority order: the attachment's file name, then the display name
		// resolved from its content URI, then the URI text itself, and finally "ATT_" plus its
		// position, such as "ATT_2" for the third item.
		if (a.fileName != null) {
			fileName = a.fileName;
		} else if (a.contentUri != null) {
			Uri uri = Uri.parse(a.contentUri);
			UriInfo info = UriUtils.parse(uri);
			fileName = info.displayName != null ? info.displayName : a.contentUri;
		} else {
			fileName = "ATT_" + i;
		}
		return fileName;
	}

	public void addLabel(String text) {
		View view = inflateView(getContext(), R.layout.attachments_item_label, null, false);
		// Labels are added straight to the container, between the horizontal rows of items.
		addToGroup(container, view);

		TextView label = (TextView) findView(view, R.id.label);
		label.setText(text);
	}

	public void selectAll(boolean select) {
		// Applies the choice to every item, notifies the bus listener once, and rebinds all item
		// views so their checkboxes match.
		for (AttachmentItem item : attachments) {
			if (select) {
				selected.add(item);
			} else {
				selected.remove(item);
			}
		}
		bus.getListener(OnErrorListener.class).onError();
		refreshAll();
	}

	protected boolean isRowDisplayable(Row r) {
		// Only valid for Attachment rows, since r.item is cast to AttachmentItem; appendSorted
		// only sorts attachment rows.
		AttachmentItem item = cast(r.item);
		return canShowBitmap(item.message);
	}

	private boolean canShowBitmap(Attachment2 a) {
		String contentType = a.contentType;
		boolean result = ContentTypes.isImage(contentType);
		return result;
	}

	public void padRow(LinearLayout root, int size, int rowSize) {
		if (root == null) {
			return;
		}
		// Fills the rest of a partly used row with empty, equally weighted cells so that real
		// cells keep the same width as in full rows; a null root, as before the first row, adds
		// nothing.
		int paddingSize = rowSize - size;
		Context c = root.getContext();
		for (int i = 0; i < paddingSize; i++) {
			LinearLayout v = new LinearLayout(c);
			addToGroup(root, v)
					.matchWidthWrapHeight()
					.weight(1)
					.backgroundColor(0xFFF0E0E0);
		}
	}

	private void addEntry(List<LabelEntry> actualLabels, AttachmentItem item, String text) {
		// A null item means no attachment matched that label's test, so no label is added.
		if (item == null) {
			return;
		}
		LabelEntry entry = new LabelEntry();
		entry.attachment = item;
		entry.text = text;
		actualLabels.add(entry);
	}

	private void rebuildLayout() {
		log("MessageViewAttachmentsView.refresh()");
		container.removeAllViews();
		// Views and the key map are cleared before the width check, so with a width of 0 the
		// container is left empty until the layout listener sees a real width.
		itemViews.clear();

		int cellWidth = 300;
		int width = container.getWidth();
		if (width == 0) {
			return;
		}
		// Columns are the container width divided by 300dp, at least one; for example 1300px with
		// 300dp equal to 600px gives 2 columns, and anything under 600px gives 1.
		int count = Math.max(1, width / DimensionUtils.dipToPx(cellWidth));

		List<AttachmentItem> attachmentsArrayList = getAttachments().getItems();

		List<LabelEntry> actualLabels = newArrayList();

		{
			// Each label is tied to the first attachment matching its test; the order of adding
			// means that when two labels share an attachment, the flag-two label comes first.
			AttachmentItem first = (AttachmentItem) findFirstByProperty(attachmentsArrayList, true, Extractors.isFlagOne);
			AttachmentItem second = (AttachmentItem) findFirstByProperty(attachmentsArrayList, true, Extractors.isFlagTwo);
			AttachmentItem third = (AttachmentItem) findFirstByProperty(attachmentsArrayList, true, Extractors.filterPassed);

			addEntry(actualLabels, second, Strings.flagTwoLabel());
			addEntry(actualLabels, first, Strings.flagOneLabel());
			addEntry(actualLabels, third, Strings.filterPassedLabel());
		}

		List<Row> rows = newArrayList();
		// Label rows are placed just before the attachment they are tied to, giving a flat list
		// that groupByLabel then splits at each label.
		for (AttachmentItem a : attachmentsArrayList) {
			for (LabelEntry labelEntry : actualLabels) {
				if (a == labelEntry.attachment) {
					Row r = new Row();
					r.kind = RowType.Label;
					r.item = labelEntry;
					rows.add(r);
				}
			}

			Row r = new Row();
			r.kind = RowType.Attachment;
			r.item = a;
			rows.add(r);
		}

		rows = groupByLabel(rows);

		int iterator = 0;
		Context c = getContext();
		LinearLayout root = null;
		Boolean prevRowWasBitmap = null;

		for (Row r : rows) {
			if (r.kind == RowType.Label) {
				LabelEntry labelEntry = cast(r.item);
				log("[refresh] Label / { text = %s }", labelEntry.text);
				padRow(root, iterator, count);
				iterator = 0;
				addLabel(labelEntry.text);
				prevRowWasBitmap = null;
			} else if (r.kind == RowType.Attachment) {
				AttachmentItem item = cast(r.item);
				Attachment2 a = item.message;
				log("[refresh] Attachment / { id = %s, displayName = %s, downloadCompleted = %s, bitmap = %s }", attachmentKey(a), item.contentType, a.downloadCompleted, item.thumbnail);
				boolean currentRowIsBitmap = canShowBitmap(a);
				// Images and other attachments never share a row: when image-ness changes, the
				// current row is padded and the next item starts a new row.
				if (prevRowWasBitmap != null) {
					if (prevRowWasBitmap != currentRowIsBitmap) {
						padRow(root, iterator, count);
						iterator = 0;
					}
				}
				prevRowWasBitmap = currentRowIsBitmap;
				// iterator counts cells in the current row; when it reaches count, the modulo is 0
				// and a new horizontal row is started.
				if (iterator % count == 0) {
					iterator = 0;
					root = new LinearLayout(c);
					addToGroup(container, root)
							.matchWidthWrapHeight()
							.orientation(LinearLayout.HORIZONTAL);
				}
				iterator++;
				View v = getView(item, null, root);
				addToGroup(root, v)
						.matchWidthWrapHeight()
						.weight(1);
				// Records the view under its key so later change events can rebind it without
				// rebuilding.
				itemViews.put(attachmentKey(a), v);
			} else {
				throw new UnexpectedException(r.kind);
			}
		}
		// Pads the last row, which may be only partly filled.
		padRow(root, iterator, count);
	}

	/**
	 * Splits rows at each label and sorts the attachment rows of each group; rows before the first
	 * label form a group with no label. For example, rows A, L1, B, C give A, then L1, then B and
	 * C sorted.
	 */
	public List<Row> groupByLabel(List<Row> rows) {
		List<Row> list = newArrayList();
		Row r0 = null;
		List<Row> attachmentRows = newArrayList();

		for (Row r : rows) {
			if (r.kind == RowType.Label) {
				appendSorted(list, r0, attachmentRows);
				attachmentRows.clear();
				r0 = r;
			} else if (r.kind == RowType.Attachment) {
				attachmentRows.add(r);
			} else {
				throw new UnexpectedException(r.kind);
			}
		}

		appendSorted(list, r0, attachmentRows);

		return list;
	}

	private void appendSorted(List<Row> list, Row r0, List<Row> attachmentRows) {
		sortList(attachmentRows, new Comparator<Row>() {
			@Override
			public int compare(Row row1, Row row2) {
				// Sorting by the image flag puts images and other attachments in contiguous runs
				// within a group, which keeps the row breaks in rebuildLayout to a minimum.
				return CompareUtils.compare(isRowDisplayable(row1), isRowDisplayable(row2));
			}
		});
		if (r0 != null) {
			list.add(r0);
		}
		if (isNotEmptyList(attachmentRows)) {
			list.addAll(attachmentRows);
		}
	}

	protected void showSaveAsDialog(AttachmentItem item) {
		Uri uri = SaveLocation.getSaveUri();
		// A folder path is passed only when the save location is a file URI; for other URIs the
		// dialog gets null.
		String path = UriUtils.isFileUri(uri) ? uri.getPath() : null;
		String text = item.contentType;
		new SaveAsDialog(context, bus, item, path, text).show();
	}

	protected void onListChanged() {
		log("MessageViewAttachmentsAdapter.onAttachmentsListChanged()");
		updateDisplayNames();
		rebuildLayout();
	}

	public AttachmentsViewItemsList getAttachments() {
		return attachments;
	}

	protected void onItemClicked(AttachmentItem item) {
		bus.getListener(OnAttachmentListener.class).onAttachment(item);
	}

	public List<AttachmentItem> getSelected() {
		// Returns a copy, so callers can change it without affecting the selection.
		return copyToList(selected);
	}

	public int getSelectedCount() {
		return selected.size();
	}

	public void notifyDataChanged() {
		log("MessageViewAttachmentsAdapter.notifyDataSetChanged()");
		rebuildLayout();
	}

	private void bindItemView(View v, AttachmentItem item) {
		// Relies on getView having stored a HolderTag on this view.
		HolderTag tag = (HolderTag) getTagValue(v);
		ViewHolder holder = tag.holder;
		displayItem(holder, item);
	}

	public int getCount() {
		return attachments.size();
	}

	public void refreshAll() {
		for (AttachmentItem item : attachments) {
			refreshItem(item);
		}
	}

	/**
	 * Keys with no matching item, or items whose view is not in itemViews, are ignored.
	 */
	private void refreshItemByKey(String key) {
		AttachmentItem item = findItemByKey(key);
		if (item != null) {
			refreshItem(item);
		}
	}

	private AttachmentItem findItemByKey(String key) {
		for (AttachmentItem item : attachments) {
			// Returns the first match, so if two items share a key only the first is refreshed.
			if (equalsNullable(key, keyOf(item))) {
				return item;
			}
		}
		return null;
	}

	private void refreshItem(AttachmentItem item) {
		View view = viewFor(item);
		log("onItemChanged() / { id = %s, itemView = %s }", keyOf(item), view);
		if (view != null) {
			bindItemView(view, item);
		}
	}

	private View viewFor(AttachmentItem item) {
		return itemViews.get(keyOf(item));
	}

	public Exception getError(AttachmentItem item) {
		Exception e = statusService.getError(item.message);
		// An error from the download queue takes priority over the item's own thumbnail-loading
		// error.
		return e == null ? item.error : e;
	}
}
