/*
 * Manages the signature status bar shown above a message's web view. setSearchText stores the
 * lookup key, redraws, subscribes to cache changes and schedules a LoadSignaturesTask on the
 * background runner. The results come back through showSignatures, which stores the list, sets the
 * expanded flag and redraws. When a cache change arrives for a matching key, a RefreshRunnable is
 * posted and the signatures load again. refresh chooses one of three states: results (a dialog
 * hint or a header that can be toggled), a signed-only prompt with a verify link, or a hidden bar.
 * Row, toggle and validate clicks reach this class through small listener classes.
 */
package com.elmelia.av;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.text.SpanTextUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ContextUtils;
import com.jalnetor.pgp.UnexpectedException;
import com.jalnetor.pgp.entities.SignatureInfo;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ViewIds;
import com.elmelia.activity.messageactivity.MessageViewerFragment;
import com.elmelia.parsing.MailUtils;
import com.elmelia.tasks.BackgroundTaskRunner;

import java.util.List;

public class SignatureStatusView extends StatusViewBase {

	/**
	 * Assigned only when an activity exists; loadSignatures depends on it.
	 */
	private BackgroundTaskRunner signatureService;
	/**
	 * Starts out empty, so refresh hides the bar until results arrive or markSigned is called.
	 */
	private List<?> signatureList = CollectionUtils.newList();
	/**
	 * When this is true the header shows "[+]" and no rows are listed; when it is false the header
	 * shows "[-]" and the rows are filled in below it.
	 */
	private boolean expanded = true;
	private MessageViewerFragment activity2;
	/**
	 * Set by markSigned so that, while no results are loaded yet, the bar offers a verify link
	 * instead of hiding.
	 */
	private boolean signedOnly;
	/**
	 * The key that getSignatures passes to MailUtils.getSignatures and that matchesSearch compares
	 * cache keys against.
	 */
	private String searchText;

	public SignatureStatusView(MessageViewerFragment activity, int containerId, WebView webView) {
		super(activity, containerId, webView);
		activity2 = activity;
		if (this.activity != null) {
			signatureService = ServiceLocator.get(BackgroundTaskRunner.class);
			attachStatusBar(this.activity, containerId);
		}
	}

	/**
	 * The search text is stored first because the background load and matchesSearch both read it.
	 */
	public void setSearchText(String searchText) {
		this.searchText = searchText;
		refresh();
		registerListener();
		loadSignatures();
	}

	public void markSigned() {
		signedOnly = true;
		refresh();
	}

	final void loadSignatures() {
		signatureService.schedule(new LoadSignaturesTask(this));
	}

	/**
	 * Runs from ShowSignaturesRunnable. If MailUtils.shouldExpand returns true, expanded becomes
	 * false so the rows appear under "[-]"; otherwise they stay hidden under "[+]".
	 */
	void showSignatures(List<SignatureEntry> signatures) {
		signatureList = signatures;

		if (MailUtils.shouldExpand(signatures)) {
			expanded = false;
			onSignaturesChanged(signatures);
		} else {
			expanded = true;
		}

		refresh();
	}

	private void onSignaturesChanged(List<SignatureEntry> list) {
	}

	private void registerListener() {
		// Each call subscribes a new SignatureKeyListener on the shared EventDispatcher, using
		// this view's own event bus.
		imageCache.subscribe(eventBus, new SignatureKeyListener(this));
	}

	/**
	 * The reload is posted to the host rather than run here; when RefreshRunnable runs, it
	 * schedules a fresh LoadSignaturesTask.
	 */
	protected void onFolderChanged(String key) {
		if (!matchesSearch(key)) {
			return;
		}
		host.post(new RefreshRunnable(this));
	}

	private boolean matchesSearch(String key) {
		return MailUtils.keysMatch(searchText, key);
	}

	// UI //////////////////////////////////////////////////////////////////////////

	private void refresh() {
		// The finally block makes sure the web view is invalidated even if drawing throws, for
		// example UnexpectedException from fillSignatureList.
		try {
			views.bar.setVisibility(View.VISIBLE);
			// Loaded results take precedence over the signed-only prompt.
			if (CollectionUtils.isNotEmpty(signatureList)) {
				if (MailUtils.useSignatureDialog()) {
					showSigningStatus();
				} else {
					showStatusHeader();
				}
				// After results are drawn, a click anywhere on the bar, its text or its item area
				// toggles or opens the details.
				enableButtons();
			} else if (signedOnly) {
				Runnable r = new VerifyRunnable(this);
				SpannableStringBuilder sb = new SpannableStringBuilder();
				sb.append("Signed. ");
				SpanTextUtils.append(sb, "Click ", SpanTextUtils.clickable(r));
				sb.append("to verify");
				views.textView.setText(sb);
				views.textView.setOnClickListener(null);
				views.itemsLayout.removeAllViews();
				// Removes the toggle listeners so that, in this state, only the "Click" span acts.
				disableButtons();
				CollectionUtils.enableLinks(views.textView);
			} else {
				views.bar.setVisibility(View.GONE);
			}

		} finally {
			refreshWebView();
		}
	}

	/**
	 * Only notifies the listeners; new results arrive later through the cache change path.
	 */
	final void verify() {
		navigator.listeners(SignatureChangeListener.class).onSignatureChanged();
	}

	/**
	 * Used in dialog mode: only a header is shown in the bar, and the rows appear in the dialog
	 * that opens on click.
	 */
	private void showSigningStatus() {
		views.textView.setText(Strings.localize("Signing status (click to open)"));
		views.itemsLayout.removeAllViews();
	}

	/**
	 * Reuses the bar layout inside a cancelable dialog, hides its header text and fills its item
	 * area with the same rows as the inline list.
	 */
	private void showDetailsDialog(Context context, final List<?> list) {
		context = ContextUtils.wrap(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(true);

		View root = View.inflate(context, LayoutIds.dispositions_bar, null);
		TextView textView = (TextView) CollectionUtils.findView(root, ViewIds.text);
		LinearLayout itemsLayout = (LinearLayout) CollectionUtils.findView(root, ViewIds.items);

		textView.setVisibility(View.GONE);

		fillSignatureList(context, itemsLayout, list);

		builder.setView(root);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showStatusHeader() {
		SpannableStringBuilder sb = new SpannableStringBuilder();

		if (expanded) {
			sb.append(Strings.plain("[+] "));
		} else {
			sb.append(Strings.plain("[-] "));
		}

		sb.append(Strings.localize("Signing status"));

		views.textView.setText(sb);
		views.itemsLayout.removeAllViews();

		if (!expanded) {
			fillSignatureList(getContext(), views.itemsLayout, signatureList);
		}
	}

	/**
	 * Adds one row per entry and then a final "Validate again" row, so an empty list still shows
	 * that row. Every element must be a SignatureEntry; any other element throws
	 * UnexpectedException after its row has already been added.
	 */
	private void fillSignatureList(Context context, LinearLayout itemsLayout, final List<?> list) {
		int size = CollectionUtils.size(list);

		for (int i = 0; i < size; i++) {
			Object o = list.get(i);

			View root = View.inflate(context, LayoutIds.dispositions_bar_item, null);
			itemsLayout.addView(root);
			TextView textView = (TextView) CollectionUtils.findView(root, ViewIds.text);
			View infoButton = CollectionUtils.findView(root, ViewIds.info);

			if (!(o instanceof SignatureEntry)) {
				throw new UnexpectedException(o);
			}

			SignatureEntry mi = (SignatureEntry) CollectionUtils.cast(o);
			SpannableStringBuilder sb = new SpannableStringBuilder();

			// Rows are numbered only when there are several; with 3 entries the prefixes are "1.
			// ", "2. " and "3. ".
			if (size > 1) {
				SpanTextUtils.append(sb, "" + (i + 1) + ". ");
			}

			SignatureInfo info = mi.signatureInfo;
			if (!info.isSignerFound) {
				SpanTextUtils.append(sb, "Signer ");
				SpanTextUtils.append(sb, "NOT ", SpanTextUtils.highlight());
				SpanTextUtils.append(sb, "found.");
			} else {
				String e;
				// The display name is chosen this way: a nonzero keyId uses userId, or the
				// formatted key id if userId is null; a zero keyId uses signerSubject; a name that
				// is still null shows "n/a".
				if (info.keyId != 0) {
					e = info.userId;
					if (e == null) {
						e = MailUtils.formatKeyId(info.keyId);
					}
				} else {
					e = info.signerSubject;
				}

				if (e == null) {
					e = "n/a";
				}

				sb.append(e);
				// The second line is indented, for example "  signature: OK, path: INVALID".
				sb.append("\n  ");
				sb.append(Strings.localize("signature"));
				sb.append(": ");
				appendResult(sb, info.isSignatureValid);
				sb.append(", ");
				sb.append(Strings.localize("path"));
				sb.append(": ");
				appendResult(sb, info.isSignerTrusted);
			}
			textView.setText(sb);

			infoButton.setOnClickListener(new SignatureClickListener(this, context, mi));
		}

		View root = View.inflate(context, LayoutIds.dispositions_bar_try_again, null);
		itemsLayout.addView(root);
		TextView textView = (TextView) CollectionUtils.findView(root, ViewIds.try_again);

		textView.setText(Strings.localize("Validate again"));
		textView.setOnClickListener(new TryAgainClickListener(this));

	}

	/**
	 * Writes a plain "OK" for true and a highlighted "INVALID" for false.
	 */
	private static void appendResult(SpannableStringBuilder sb, boolean value) {
		if (value) {
			sb.append(Strings.localize("OK"));
		} else {
			SpanTextUtils.append(sb, Strings.localize("INVALID"), SpanTextUtils.highlight());
		}
	}

	private void enableButtons() {
		// The same toggle listener is set on three views so that a click anywhere in the bar area
		// has the same effect.
		CollectionUtils.setOnClickListener(new ToggleClickListener(this), views.bar, views.textView, views.itemsLayout);
	}

	private void disableButtons() {
		CollectionUtils.setOnClickListener((View.OnClickListener) null, views.bar, views.textView, views.itemsLayout);
	}

	/**
	 * In dialog mode this opens the current list in a dialog; otherwise it flips expanded and
	 * redraws the inline rows.
	 */
	protected void onToggleClicked() {
		if (MailUtils.useSignatureDialog()) {
			showDetailsDialog(getContext(), signatureList);
		} else {
			expanded = !expanded;
			refresh();
		}
	}

	/**
	 * Called by LoadSignaturesTask.execute on the background runner, not on the host.
	 */
	final List<SignatureEntry> getSignatures() {
		return MailUtils.getSignatures(searchText);
	}

	/**
	 * The context argument is not used; only the entry is passed to the fragment's onBarAction.
	 */
	protected void showSignatureDetails(Context context, SignatureEntry info) {
		activity2.onBarAction(info);
	}

}
