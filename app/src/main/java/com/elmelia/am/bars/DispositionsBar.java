/*
 * Lists the delivery and read notifications stored for the current message in a bar that can be
 * collapsed. onMessageChanged records the message id and subscribes once to SentMessageListener.
 * It then reads the records on the BackgroundExecutor and applies them on the UI thread through
 * setDispositions. When any record is not flagged, the bar expands and its unseen records go to
 * the disposition service's update. On S Pen devices the bar shows only a title, and a tap opens a
 * dialog listing the records; elsewhere a tap toggles the inline list.
 */
package com.elmelia.am.bars;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ContextThemes;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.MdFragment;
import com.elmelia.MessageInfo;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.activity.messageactivity.HeaderDialogs;
import com.elmelia.background.BackgroundExecutor;
import com.elmelia.background.Task;
import com.elmelia.helpers.AppHelper;
import com.elmelia.receipts.DispositionRecord;
import com.elmelia.receipts.DispositionStatus;
import com.elmelia.receipts.SentMessageListener;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.mail.internet.InternetHeaders;

public class DispositionsBar extends BaseMessageBar {

	private String messageId;
	private boolean collapsed = true;
	private List<DispositionRecord> dispositions = CommonHelpers.newArrayList();
	private BackgroundExecutor loader;
	private boolean subscribed;

	public DispositionsBar(MdFragment parent, int rootId, WebView webView) {
		super(parent, rootId, webView);
		// Without an activity no views are bound, no click listener is set and loader stays null.
		if (activity != null) {
			loader = ServiceLocator.get(BackgroundExecutor.class);
			bind(activity, rootId);

			holder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onToggle();
				}
			});
		}
	}

	private static CharSequence formatDisposition(boolean seen, String address, Date date, String disposition) {
		// Seen records are plain and indented two spaces; unseen ones are bold and marked "* ".
		// For example "a@x", "displayed" and a date give "a@x\n  displayed (date)".
		return seen ? String.format("%s\n" + "  %s (%s)", address, disposition, DateUtils.toString(date)) : SpanUtils.bold(String.format("%s\n" + "* %s (%s)", address, disposition, DateUtils.toString(date)));
	}

	private static void addItems(final Context context, LinearLayout items, List<DispositionRecord> dispositions) {
		for (final DispositionRecord record : dispositions) {
			View layout = View.inflate(context, R.layout.dispositions_bar_item, null);
			items.addView(layout);

			TextView text = (TextView) CommonHelpers.findView(layout, R.id.text);
			View info = CommonHelpers.findView(layout, R.id.info);
			CharSequence s;
			// The protocol status wins when present; NotSupported shows fixed text and reveals the
			// info view. A null status falls back to the MUA disposition string.
			if (record.disposition != null) {
				if (record.disposition == DispositionStatus.NotSupported) {
					s = String.format("Your SMTP server does NOT support delivery status notifications.");
					AppHelper.showViews(info);
				} else {
					s = formatDisposition(record.seen, record.address, record.date, AppHelper.toSecurityType(record.disposition));
				}
			} else {
				s = formatDisposition(record.seen, record.address, record.date, record.muaDisposition);
			}
			text.setText(s);

			// Every row's info view opens the raw DSN headers of its own record.
			info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showRecordDetails(context, record);

				}
			});
		}
	}

	protected static void showRecordDetails(Context context, DispositionRecord record) {
		showRecordHeaders(context, record);
	}

	private static void showDialog(Context context, List<DispositionRecord> dispositions) {
		Context dialogContext = ContextThemes.createDialogContext(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext).setCancelable(true);

		View layout = View.inflate(dialogContext, R.layout.dispositions_bar, null);
		TextView text = (TextView) CommonHelpers.findView(layout, R.id.text);
		LinearLayout items = (LinearLayout) CommonHelpers.findView(layout, R.id.items);

		// The dialog has its own title, so the layout's text line is hidden and only the rows
		// remain.
		text.setVisibility(View.GONE);
		addItems(dialogContext, items, dispositions);

		builder.setView(layout);
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void setDispositions(List<DispositionRecord> dispositions) {
		this.dispositions = dispositions;

		// Unflagged records expand the bar, and unseen records are saved; otherwise the list stays
		// collapsed.
		if (AppHelper.anyNotFlagged(dispositions)) {
			collapsed = false;
			saveDispositions(dispositions);
		} else {
			collapsed = true;
		}

		refresh();
	}

	private void loadDispositions() {
		loader.execute(new Task() {

			@Override
			public void run() {
				// The read runs on the executor thread, and the result is posted back because
				// setDispositions touches views.
				final List<DispositionRecord> dispositions = readDispositions();
				runOnUi(new Runnable() {

					@Override
					public void run() {
						setDispositions(dispositions);
					}
				});
			}
		});
	}

	private static void showRecordHeaders(Context context, DispositionRecord record) {
		Spannable s;
		try {
			// The stored DSN is parsed as internet headers; any failure is logged and the raw DSN
			// text is shown instead.
			InputStream stream = AppHelper.toInputStream(record.recipientDsn);
			try {
				SpannableStringBuilder b = new SpannableStringBuilder();
				b.append(HeaderDialogs.formatHeaders(AppHelper.getAllHeaders(new InternetHeaders(stream))));
				s = b;
			} finally {
				AppHelper.closeQuietly(stream);
			}
		} catch (Exception ex) {
			Track.it(ex);
			s = new SpannableString(record.recipientDsn);
		}
		HeaderDialogs.showDispositionHeaders(context, s, record);

	}

	private void saveDispositions(List<DispositionRecord> dispositions) {
		List<DispositionRecord> dirty = CommonHelpers.newArrayList();

		for (DispositionRecord record : dispositions) {
			// Only unseen records are passed on, so already-seen ones are not updated again.
			if (!record.seen) {
				dirty.add(record);
			}
		}

		AppHelper.getDispositionService().update(dirty, true);
	}

	private boolean isCurrentMessage(String messageId) {
		boolean isCurrent = AppHelper.isEqual(this.messageId, messageId);
		return isCurrent;
	}

	private void subscribe() {
		// Guards against repeated onMessageChanged calls, which would otherwise add one more
		// listener each time.
		if (subscribed) {
			return;
		}
		subscribed = true;
		eventBus.subscribe(eventChannel, new SentMessageListener() {
			@Override
			public void onSent(String messageId) {
				onDispositionsChanged(messageId);
			}
		});
	}

	private void refresh() {
		try {
			// A null or empty list hides the whole bar and stops here; onRendered still runs from
			// the finally block.
			if (CommonHelpers.isNullOrEmptyList(dispositions)) {
				holder.root.setVisibility(View.GONE);
			} else {
				holder.root.setVisibility(View.VISIBLE);
			}

			if (CommonHelpers.isNullOrEmptyList(dispositions)) {
				return;
			}

			if (AppHelper.isSPenDevice()) {
				showEmpty();
			} else {
				showList();
			}
		} finally {
			onRendered();
		}
	}

	private void showEmpty() {
		holder.text.setText(Strings.dispositionsDialogTitle());
		holder.items.removeAllViews();
	}

	private void showList() {
		// "[+] " marks the collapsed state and "[-] " the expanded one; rows are rebuilt only when
		// expanded.
		String text = collapsed ? "[+] " + Strings.dispositionsListTitle() : "[-] " + Strings.dispositionsListTitle();
		holder.text.setText(text);

		holder.items.removeAllViews();

		if (!collapsed) {
			addItems(getContext(), holder.items, dispositions);
		}
	}

	private List<DispositionRecord> readDispositions() {
		List<DispositionRecord> dispositions = AppHelper.getDispositionService().getByMessageId(messageId);
		return dispositions;
	}

	protected void onToggle() {
		if (AppHelper.isSPenDevice()) {
			showDialog(getContext(), dispositions);
		} else {
			collapsed = !collapsed;
			refresh();
		}
	}

	public void onMessageChanged(MessageInfo messageInfo) {
		// The id is set before loading, because readDispositions queries by it; refresh meanwhile
		// still shows the previous list.
		this.messageId = messageInfo.pendingActions.messageId;
		refresh();
		subscribe();
		loadDispositions();
	}

	protected void onDispositionsChanged(final String messageId) {
		// Sent notices for other messages are dropped; the ids are compared with
		// AppHelper.isEqual.
		if (!isCurrentMessage(messageId))
			return;

		// Moved to the UI dispatcher before reloading, since onSent may come from any thread.
		dispatcher.ui(new Runnable() {
			@Override
			public void run() {
				loadDispositions();
			}
		});
	}

}
