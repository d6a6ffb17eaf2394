/*
 * Binds each attachment of an AttachmentList to a compose_attachment row with a checkbox, name,
 * size, download progress, error text and buttons. getView gets the name and size from the content
 * URI and records a SecurityException in DraftErrorRegistry. It also registers a Runnable with
 * controller.downloads that refreshes the progress and error views from the attachment's
 * SendResult. Ticking or clearing the checkbox writes the attached flag back to the list,
 * refreshes the adapter, and resumes or pauses that attachment's download. The name, size and
 * overflow menu open or resize the attachment, and the error button shows the stored ErrorContext.
 */
package com.elmelia.activity.messagecompose;

import static com.jalnetor.commons.utils.CommonHelpers.findView;
import static com.jalnetor.commons.utils.CommonHelpers.goneAll;
import static com.jalnetor.commons.utils.CommonHelpers.isNotNullOrEmpty;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.showAll;
import static com.elmelia.Strings.translate;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.overflow.OverflowPopup;
import com.jalnetor.commons.overflow.ToolbarItemListener;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.files.FileHelper;
import com.elmelia.R;
import com.elmelia.UiHelper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.MessageListColors;
import com.elmelia.activity.messageslist.MessageListStore;
import com.elmelia.attachments.AttachmentViewer;
import com.elmelia.checks.ContentTypes;
import com.elmelia.drafts.DraftErrorRegistry;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;

import java.util.List;

public class AttachmentAdapter extends BaseAdapter {
	private ComposeContext controller;
	private MdActivity activity;
	private LayoutInflater inflater;
	private MessageListColors colors;
	private AttachmentList attachments;

	public AttachmentAdapter(ComposeContext controller,
			MdActivity activity, AttachmentList attachments) {
		this.controller = controller;
		this.activity = activity;
		this.attachments = attachments;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		colors = MessageListStore.getColors(activity);
	}

	/**
	 * Returns the adapter itself so that code inside the anonymous listeners, where this names the
	 * listener, can pass the adapter to ImageResizer.
	 */
	private AttachmentAdapter self() {
		return this;
	}

	/**
	 * Open is always offered and Resize only when ContentTypes reports an image type. The ids 181
	 * and 180 are matched again in onItemClick, so a new entry needs a matching branch there or
	 * its click throws UnexpectedException.
	 */
	private void showItemMenu(View parent, final Attachment2 a) {
		List<MenuItem2> items = newArrayList();
		items.add(AppHelper.newMenuItem(181, translate("Open")));
		if (ContentTypes.isImage(a.contentType)) {
			items.add(AppHelper.newMenuItem(180, translate("Resize")));
		}

		OverflowPopup.showMenuPopup(parent, items, new ToolbarItemListener() {
			@Override
			public void onItemClick(int menuItem, View view) {
				if (menuItem == 181) {
					openItem(a);
				} else if (menuItem == 180) {
					ImageResizer.pickImageSizeAndUpdate(activity, self(), a);
				} else {
					throw new UnexpectedException(menuItem);
				}
			}

			@Override
			public boolean isDismissOnMenuKey() {
				return false;
			}
		});
	}

	/**
	 * Reads the checkbox's current state, so it must run after that state is set or toggled.
	 */
	private void updateNameColor(CheckBox checkBox, TextView name) {
		if (checkBox.isChecked()) {
			name.setTextColor(colors.checkedTextColor);
		} else {
			name.setTextColor(colors.uncheckedTextColor);
		}
	}

	private void openItem(Attachment2 a) {
		openFile(a);
	}

	/**
	 * Protected so a subclass can replace how an attachment is opened; by default an
	 * AttachmentViewer built from the activity opens it.
	 */
	protected void openFile(Attachment2 a) {
		new AttachmentViewer(activity, activity).open(a);
	}

	@Override
	public int getCount() {
		return attachments.getCount();
	}

	@Override
	public Object getItem(int position) {
		return attachments.getItem(position);
	}

	/**
	 * The position doubles as the id, so an id follows the row's place in the list rather than the
	 * attachment.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final Attachment2 a = attachments.getItem(position);

		long fileSize;
		String fileName;
		String contentUri = a.contentUri;
		Uri uri = Uri.parse(contentUri);
		// The URI lookup supplies the display name only when the attachment has none of its own,
		// and it always supplies the size.
		try {
			UriInfo info = UriUtils.getInfo(uri);
			fileName = a.fileName;
			if (fileName == null) {
				fileName = info.name;
			}
			fileSize = info.size;
		} catch (SecurityException e) {
			fileName = a.fileName;
			fileSize = 0;
			if (isNotNullOrEmpty(fileName)) {
				fileName += "\n" + e.getMessage();
			} else {
				fileName = e.getMessage();
			}

			ErrorContext error = new ErrorContext(e);
			AppHelper.prefixDetails(error, "M014");
			DraftErrorRegistry.putError(a.id, error);
		}

		view = AppHelper.inflateView(view, parent, this.inflater, R.layout.compose_attachment);
		final View itemView = view;

		final CheckBox checkBox = (CheckBox) findView(view, R.id.check);
		final TextView name = (TextView) findView(view, R.id.name);
		final TextView size = (TextView) findView(view, R.id.size);
		final ImageButton errorButton = (ImageButton) findView(view, R.id.error_button);
		final ProgressBar progress = (ProgressBar) findView(view, R.id.progress);
		progress.setMax(100);
		final TextView error = (TextView) findView(view, R.id.error);
		View overflowButton = findView(view, R.id.overflow_button);
		UiHelper.applyToolbarBackground(overflowButton);

		SendResult r = controller.downloads.getStatus(a);
		// With no download status yet, the progress and error views start hidden, and the updater
		// returns early and leaves them that way.
		if (r == null) {
			goneAll(progress);
			goneAll(error);
		}

		// Refreshes the progress and error views from the current download result.
		Runnable updater = new Runnable() {
			@Override
			public void run() {
				// The status is read again on each run, so a listener call sees the latest result
				// rather than the one present when the row was bound.
				final SendResult r = controller.downloads.getStatus(a);
				if (r == null) {
					return;
				}

				progress.setIndeterminate(r.success);
				if (!r.success) {
					progress.setProgress(r.errorCode);
				}

				// Visibility changes go through runOnUi. While the box is checked, progress hides
				// once errorCode equals 100 and the error text shows the message of r.error; an
				// unchecked row hides both.
				runOnUi(new Runnable() {
					@Override
					public void run() {
						if (checkBox.isChecked()) {
							if (r.errorCode == 100) {
								goneAll(progress);
							} else {
								showAll(progress);
							}
							if (r.error != null) {
								showAll(error);
								error.setText(ExceptionUtils2.getMessage((Throwable) r.error));
							} else {
								goneAll(error);
							}
						} else {
							goneAll(progress);
							goneAll(error);
						}
					}
				});
			}
		};
		// The token from addListener is kept on the row under R.id.tag1. The updater then runs
		// once, so the row shows the current status without waiting for a change.
		Object typeToken = controller.downloads.addListener(updater);
		view.setTag(R.id.tag1, typeToken);
		updater.run();

		size.setTextColor(colors.secondaryTextColor);
		name.setText(fileName);

		// A size of -1 leaves the size text empty. Otherwise the formatted size is shown, followed
		// by a.ordinal in parentheses with a percent sign unless ordinal is -1.
		if (fileSize != -1) {
			String s = FileHelper.formatSize(fileSize);
			if (a.ordinal != -1) {
				size.setText(s + String.format(" (%s%%)", a.ordinal));
			} else {
				size.setText(s);
			}
		} else {
			size.setText("");
		}

		checkBox.setChecked(a.attached);
		updateNameColor(checkBox, name);

		final ErrorContext errorContext = DraftErrorRegistry.getError(a.id);
		if (errorContext != null) {
			errorButton.setVisibility(View.VISIBLE);
			errorButton.setFocusable(false);
		} else {
			errorButton.setVisibility(View.GONE);
		}

		overflowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showItemMenu(view, a);
			}
		});
		// The name color follows the new checkbox state first. The attached flag is written back
		// before notifyDataSetChanged rebinds the rows, and then the download is resumed or paused
		// to match.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateNameColor(checkBox, name);

				attachments.setChecked(
						position, checkBox.isChecked());

				notifyDataSetChanged();

				if (checkBox.isChecked()) {
					controller.downloads.resume(a);
				} else {
					controller.downloads.pause(a);
				}

				if (checkBox.isChecked()) {
					showAll(progress);
				} else {
					goneAll(progress);
				}
			}
		});

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view1) {
				openItem(a);
			}
		};
		name.setOnClickListener(clickListener);
		size.setOnClickListener(clickListener);

		// The M010 prefix is added to the stored context on every tap before ErrorDialog shows it.
		errorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.prefixDetails(errorContext, "M010");
				ErrorDialog.showException(itemView.getContext(), errorContext);
			}
		});

		return view;
	}

	/**
	 * Protected so a subclass can change how UI work is dispatched; by default it goes through
	 * activity.ui.
	 */
	protected void runOnUi(Runnable runnable) {
		activity.ui(runnable);
	}

}
