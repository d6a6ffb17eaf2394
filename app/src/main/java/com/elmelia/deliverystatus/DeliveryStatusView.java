/*
 * Shows delivery status notifications for a sent message in a status bar above a web view. bind
 * stores the message id, shows the current list, subscribes for message id events and schedules a
 * DeliveryStatusLoader on the background runner. The loader's result comes back through the host
 * into showDispositions, which sets the collapse state, marks unseen items seen when any are
 * pending, and redraws. When the list is non-empty, refresh shows one of two layouts, chosen by
 * MailUtils.isSPenDevice: a one-line summary whose toggle opens a dialog, or an inline list that
 * toggle expands and collapses. Each row's info view opens a dialog with that recipient's DSN
 * headers.
 */
package com.elmelia.deliverystatus;

import android.app.AlertDialog;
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
import com.jalnetor.commons.text.SpanTextUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ContextUtils;
import com.jalnetor.commons.utils.DateUtils2;
import com.elmelia.LayoutIds;
import com.elmelia.MdActivityBase;
import com.elmelia.MessageInfo;
import com.elmelia.Strings;
import com.elmelia.ViewIds;
import com.elmelia.activity.messageactivity.HeadersDialogs;
import com.elmelia.dsn.Disposition;
import com.elmelia.dsn.DispositionType;
import com.elmelia.dsn.DsnParser;
import com.elmelia.dsn.MessageIdListener;
import com.elmelia.parsing.MailUtils;
import com.elmelia.av.StatusViewBase;
import com.elmelia.tasks.Task;
import com.elmelia.tasks.BackgroundTaskRunner;

import java.io.InputStream;
import java.util.List;

import javax.mail.internet.InternetHeaders;

public class DeliveryStatusView extends StatusViewBase {

	/**
	 * Starts collapsed. showDispositions sets it from whether any item is pending, and toggle
	 * flips it when isSPenDevice is false.
	 */
	private boolean collapsed = true;
	/**
	 * Starts as an empty list, so refresh hides the bar before the first load. showDispositions
	 * replaces it with each loaded list.
	 */
	private List<Disposition> dispositions = CollectionUtils.newList();
	/**
	 * Holds the message id passed to bind. The same value is used to query dispositions and to
	 * filter message id events.
	 */
	private String currentAccount;

	/**
	 * Set only when activity is non-null. loadDispositions uses it with no check, so bind needs a
	 * view that was built with an activity.
	 */
	private BackgroundTaskRunner bgr;

	public DeliveryStatusView(MdActivityBase host, int statusBarId, WebView webView) {
		super(host, statusBarId, webView);

		// Without an activity, no runner, status bar or toggle listener is set up.
		if (activity != null) {
			bgr = ServiceLocator.get(BackgroundTaskRunner.class);

			attachStatusBar(activity, statusBarId);

			View share = views.bar;
			share.setOnClickListener(new DeliveryStatusToggleListener(this));
		}
	}

	/**
	 * Order: refresh first shows the list already held, which is empty on the first call.
	 * subscribe then listens for later changes, and loadDispositions fetches fresh data
	 * asynchronously.
	 */
	public void bind(MessageInfo account) {
		currentAccount = account.messageId;

		refresh();
		subscribe();
		loadDispositions();
	}

	/**
	 * Each call schedules a new DeliveryStatusLoader. Its result reaches showDispositions through
	 * the host.
	 */
	final void loadDispositions() {
		Task task = new DeliveryStatusLoader(this);
		bgr.schedule(task);
	}

	/**
	 * Runs on the host through DeliveryStatusUpdater. If MailUtils.hasPending reports pending
	 * items, the list opens expanded and unseen items are marked seen in the database. Otherwise
	 * it collapses.
	 */
	void showDispositions(List<Disposition> items) {
		this.dispositions = items;

		if (MailUtils.hasPending(items)) {
			collapsed = false;

			retainPending(items);
		} else {
			collapsed = true;
		}

		refresh();
	}

	/**
	 * Registers a DeliveryStatusListener through imageCache on eventBus, so that message id events
	 * reach onAccountChanged.
	 */
	private void subscribe() {
		MessageIdListener listener = new DeliveryStatusListener(this);
		imageCache.register(eventBus, listener);
	}

	/**
	 * Events for other messages are ignored. For example, when bound to id A, an event for B does
	 * nothing, while an event for A posts a DeliveryStatusRefresher that schedules a new load.
	 */
	protected void onAccountChanged(String email) {
		if (matchesCurrent(email)) {
			Runnable r = new DeliveryStatusRefresher(this);
			postToHost(r);
		}
	}

	private boolean matchesCurrent(String email) {
		return MailUtils.equalStrings(currentAccount, email);
	}

	/**
	 * Bar visibility follows whether dispositions is empty, and content is rebuilt only when it is
	 * not. refreshWebView sits in finally, so the web view is updated even if building the rows
	 * throws.
	 */
	private void refresh() {
		try {
			if (CollectionUtils.isEmptyList(dispositions)) {
				views.bar.setVisibility(View.GONE);
			} else {
				views.bar.setVisibility(View.VISIBLE);
			}
			if (!CollectionUtils.isEmptyList(dispositions)) {

				if (MailUtils.isSPenDevice()) {
					showSummary();
				} else {
					showExpanded();
				}

			}
		} finally {
			refreshWebView();
		}
	}

	/**
	 * Summary mode shows only a title and clears any rows. The full list is reached through
	 * toggle, which opens showDialog.
	 */
	private void showSummary() {

		String title = Strings.translate("Delivery status (click to open)");
		views.textView.setText(title);

		LinearLayout items = views.itemsLayout;
		items.removeAllViews();
	}

	/**
	 * Static, so it needs only a context, which is unwrapped with ContextUtils.unwrap before it is
	 * used. It reuses the bar layout, hides its headline, and fills its items container with the
	 * same rows as the inline list, in a cancelable dialog.
	 */
	private static void showDialog(Context context, List<Disposition> dispositions) {

		context = ContextUtils.unwrap(context);

		AlertDialog.Builder b = new AlertDialog.Builder(context).setCancelable(true);

		View v = View.inflate(context, LayoutIds.dispositions_bar, null);

		TextView headline = (TextView) CollectionUtils.findView(v, ViewIds.text);
		LinearLayout items = (LinearLayout) CollectionUtils.findView(v, ViewIds.items);

		headline.setVisibility(View.GONE);
		addDispositionRows(context, items, dispositions);

		b.setView(v);

		AlertDialog dialog = b.create();

		dialog.show();
	}

	/**
	 * The title shows [+] when collapsed and [-] when expanded. Rows are cleared on every call and
	 * rebuilt only when expanded.
	 */
	private void showExpanded() {

		String title;

		if (collapsed) {
			title = Strings.translate("[+] Delivery status");
		} else {
			title = Strings.translate("[-] Delivery status");
		}
		views.textView.setText(title);

		LinearLayout items = views.itemsLayout;
		items.removeAllViews();

		if (!collapsed) {
			addDispositionRows(getContext(), items, dispositions);
		}
	}

	/**
	 * Inflates one row per disposition and adds it before filling it. A NotSupported item shows a
	 * fixed message and hides its info view. Other items show the address, the disposition name
	 * and the formatted date on two lines. Seen items are indented with two spaces, while unseen
	 * ones get a "* " marker and pass through SpanTextUtils.fromText. The click listener is
	 * attached to info in both cases.
	 */
	private static void addDispositionRows(Context context, LinearLayout items, List<Disposition> dispositions) {
		for (Disposition item : dispositions) {

			View row = View.inflate(context, LayoutIds.dispositions_bar_item, null);
			items.addView(row);

			TextView text = (TextView) CollectionUtils.findView(row, ViewIds.text);
			View info = CollectionUtils.findView(row, ViewIds.info);

			CharSequence value;

			if (item.disposition == DispositionType.NotSupported) {
				value = String.format("%s", "Your SMTP server does NOT support delivery status notifications.");
				MailUtils.hideViews(new View[]{info});
			} else {
				if (item.seen) {
					value = String.format("%s\n  %s (%s)", item.address, DsnParser.dispositionName(item.disposition),
							DateUtils2.formatDateTime(item.date));
				} else {
					value = String.format("%s\n* %s (%s)", item.address, DsnParser.dispositionName(item.disposition),
							DateUtils2.formatDateTime(item.date));

					value = SpanTextUtils.fromText(value);
				}
			}

			text.setText(value);

			View itemRow = info;
			itemRow.setOnClickListener(new DeliveryStatusItemClickListener(context, item));
		}
	}

	/**
	 * When isSPenDevice is true, a dialog opens with the full list and the collapse state is left
	 * unchanged. Otherwise the inline list flips between collapsed and expanded and redraws.
	 */
	protected void toggle() {
		if (MailUtils.isSPenDevice()) {
			showDialog(getContext(), dispositions);
		} else {
			collapsed = !collapsed;
			refresh();
		}
	}

	/**
	 * Called by DeliveryStatusLoader on the background runner. It queries the disposition database
	 * by the bound message id.
	 */
	final List<Disposition> fetchDispositions() {
		return MailUtils.getDispositionDb().findBySentMessageId(currentAccount);
	}

	protected static void openDispositionItem(Context context, Disposition item) {
		showMessageDetails(context, item);
	}

	/**
	 * Parses the stored recipient DSN text as internet headers and formats them for the dialog. If
	 * parsing fails, the error is tracked and the raw text is shown instead, because value is
	 * reassigned in the catch. The stream is closed in finally whether or not parsing succeeds.
	 */
	private static void showMessageDetails(Context context, Disposition disposition) {
		Spannable value;

		try {
			String headers = disposition.recipientDSN;

			InputStream stream = MailUtils.stringStream(headers);
			try {
				SpannableStringBuilder builder = new SpannableStringBuilder();
				value = builder;
				builder.append(HeadersDialogs.formatHeaders(MailUtils.getAllHeaders(new InternetHeaders(stream))));
			} finally {
				MailUtils.closeStream(stream);
			}
		} catch (Exception e) {
			Track.it(e);
			value = new SpannableString(disposition.recipientDSN);
		}

		HeadersDialogs.showDispositionHeadersDialog(context, value, disposition);
	}

	/**
	 * Only unseen items are passed to markSeen with true.
	 */
	private void retainPending(List<Disposition> items) {
		// Keeps only items whose seen flag is false. For example, with three items of which one is
		// seen, two are passed. markSeen is called even when the filtered list is empty.
		List<Disposition> pending = CollectionUtils.newList();
		for (Disposition x : items) {
			if (!x.seen) {
				pending.add(x);
			}
		}

		MailUtils.getDispositionDb().markSeen(pending, true);

	}
}
