/*
 * Shows the signature bar for the message identified by messageKey. setMessageKey renders,
 * subscribes to folder events and schedules LoadSignaturesTask on worker2. That task reads
 * getCurrentSignatures and posts the list back to onSignaturesLoaded, which chooses the expanded
 * state and renders again. Folder events whose key matches messageKey post a ReloadTask, which
 * reloads and renders. render picks one of four states: a summary, a summary-only text on S Pen
 * devices, a "Signed. Click to verify" link that fires the RefreshListener, or a hidden bar.
 */
package com.elmelia.dispositions;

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
import com.jalnetor.pgp.entities.SignatureInfo;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.TextViewHelper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.helpers.AppHelper;
import com.elmelia.background.TaskScheduler;

import java.util.List;
import com.elmelia.crypto2.SignatureResult;

public class SignatureDispositionsView extends BaseDispositionsView {
	/**
	 * When false, showSummary lists a row per signature under a "[-] " prefix. When true, only the
	 * "[+] " title is shown.
	 */
	private boolean expanded = true;
	/**
	 * Raw element type. addSignatureRows checks each element and throws if it is not a
	 * SignatureResult.
	 */
	private List<?> signatures = CollectionUtils.newList();
	/**
	 * Set only when the host has an activity, in the same place as the bar views.
	 */
	private TaskScheduler worker2;
	private String messageKey;
	private boolean showVerify;
	private MessageFragment fragment;

	public SignatureDispositionsView(MessageFragment fragment, int layoutId, WebView webView) {
		super(fragment, layoutId, webView);

		this.fragment = fragment;

		if (this.activity != null) {
			worker2 = ServiceLocator.get(TaskScheduler.class);
			attachViews(this.activity, layoutId);
		}
	}

	/**
	 * The order matters. The key must be set before subscribing and loading, because both
	 * matchesMessage and getCurrentSignatures read it. Each call registers another
	 * FolderChangeHandler.
	 */
	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
		render();
		subscribeFolderChanges();
		loadSignatures();
	}

	public void setSigned() {
		showVerify = true;
		render();
	}

	final void loadSignatures() {
		worker2.schedule(new LoadSignaturesTask(this));
	}

	/**
	 * A list that contains an unchecked item opens the rows by setting expanded to false.
	 * Otherwise the bar shows only its title.
	 */
	void onSignaturesLoaded(List<SignatureResult> signatures2) {
		signatures = signatures2;

		if (CommonHelper.hasUncheckedItem(signatures2)) {
			expanded = false;
			onSignaturesEmpty(signatures2);
		} else {
			expanded = true;
		}

		render();
	}

	private void onSignaturesEmpty(List<SignatureResult> signatures) {

	}

	/**
	 * Registers with the shared EventBus from ServiceLocator. Events reach onFolderChanged through
	 * FolderChangeHandler.
	 */
	private void subscribeFolderChanges() {
		worker.register(events, new FolderChangeHandler(this));
	}

	/**
	 * Events for other keys are ignored. A matching key does not reload at once but posts a
	 * ReloadTask through the host.
	 */
	protected void onFolderChanged(String key) {
		if (!matchesMessage(key)) {
			return;
		}

		host.post(new ReloadTask(this));
	}

	private boolean matchesMessage(String folder) {
		return CommonHelper.equalsNullable(messageKey, folder);
	}

	/**
	 * The try/finally makes sure refresh runs even if building the rows throws, for example with
	 * UnexpectedException on a non-SignatureResult element.
	 */
	private void render() {
		try {
			views.bar.setVisibility(View.VISIBLE);

			// Once there is at least one signature, the bar shows them, and showVerify has no
			// effect.
			if (CollectionUtils.isNotEmpty(signatures)) {
				if (CommonHelper.isSPenDevice()) {
					showEmptyState();
				} else {
					showSummary();
				}

				// The toggle listener covers the bar, the text and the item area, so a tap
				// anywhere on the bar expands it, collapses it or opens the dialog.
				attachClickListeners();
			} else {
				if (showVerify) {
					RefreshTask q = new RefreshTask(this);

					SpannableStringBuilder b = new SpannableStringBuilder();
					b.append("Signed. ");
					SpanTextUtils.append(b, "Click ", SpanTextUtils.clickable(q));
					b.append("to verify");
					views.text.setText(b);
					views.text.setOnClickListener(null);
					views.items.removeAllViews();

					// Removes the toggle listeners so that only the span link reacts to taps in
					// this state.
					detachClickListeners();

					TextViewHelper.enableLinks(views.text);
				} else {
					// With no signatures and no setSigned call, the bar is hidden.
					views.bar.setVisibility(View.GONE);
				}
			}
		} finally {
			refresh();
		}
	}

	/**
	 * Shared by the verify link and the try-again row. Both ask the fragment host's
	 * RefreshListener to refresh.
	 */
	final void fireRefresh() {
		activityScope.get(RefreshListener.class).onRefresh();
	}

	/**
	 * On S Pen devices the bar only shows summary text, and the rows appear in a dialog when the
	 * bar is tapped.
	 */
	private void showEmptyState() {
		views.text.setText(Strings.signaturesSummary());
		views.items.removeAllViews();
	}

	/**
	 * Reuses the bar layout as the dialog content, with its header hidden, so the rows look the
	 * same as they do in the bar.
	 */
	private void showSignaturesDialog(Context context, List<?> signatures2) {
		context = ContextUtils.wrap(context);

		AlertDialog.Builder b = new AlertDialog.Builder(context).setCancelable(true);

		View v = View.inflate(context, R.layout.dispositions_bar, null);
		TextView header = (TextView) CollectionUtils.findChild(v, R.id.text);
		LinearLayout layout = (LinearLayout) CollectionUtils.findChild(v, R.id.items);

		header.setVisibility(View.GONE);

		addSignatureRows(context, layout, signatures2);

		b.setView(v);

		b.create().show();
	}

	/**
	 * Example: when expanded is false with two signatures, the text is "[-] " followed by the
	 * title, and two numbered rows plus a try-again row are added.
	 */
	private void showSummary() {
		SpannableStringBuilder b = new SpannableStringBuilder();

		if (expanded) {
			b.append(Strings.text("[+] "));
		} else {
			b.append(Strings.text("[-] "));
		}

		b.append(Strings.signaturesTitle());
		views.text.setText(b);
		views.items.removeAllViews();

		if (!expanded) {
			addSignatureRows(getContext(), views.items, signatures);
		}
	}

	/**
	 * Every element must be a SignatureResult, or UnexpectedException is thrown. A try-again row is
	 * always appended, even for an empty list.
	 */
	private void addSignatureRows(Context context, LinearLayout layout, List<?> signatures2) {
		// Example of numbering: a list of two gets the prefixes "1. " and "2. ", while a single
		// signature gets no number.
		int count = CollectionUtils.size(signatures2);

		for (int i = 0; i < count; i++) {
			Object o = signatures2.get(i);

			View v = View.inflate(context, R.layout.dispositions_bar_item, null);
			layout.addView(v);

			TextView textView = (TextView) CollectionUtils.findChild(v, R.id.text);
			View info = CollectionUtils.findChild(v, R.id.info);

			SignatureResult signature;

			if (o instanceof SignatureResult) {
				signature = (SignatureResult) CollectionUtils.cast(o);
			} else {
				throw new UnexpectedException(o);
			}

			SpannableStringBuilder b = new SpannableStringBuilder();

			if (count > 1) {
				SpanTextUtils.append(b, (i + 1) + ". ");
			}

			SignatureInfo signatureInfo = signature.signatureInfo;

			// Example: when isSignerFound is false, the row reads "Signer NOT found." with NOT
			// highlighted, and the valid, trusted and sender details are left out.
			if (!signatureInfo.isSignerFound) {
				SpanTextUtils.append(b, "Signer ");
				SpanTextUtils.append(b, "NOT ", SpanTextUtils.highlight());
				SpanTextUtils.append(b, "found.");
			} else {
				String signer;

				// A non-zero keyId names the signer by its userId, or by the formatted key id when
				// userId is null. A keyId of 0 uses signerSubject instead. If the chosen value is
				// still null, "n/a" is shown.
				if (signatureInfo.keyId != 0) {
					signer = signatureInfo.userId;

					if (signer == null) {
						signer = CommonHelper.formatPgpKeyId(signatureInfo.keyId);
					}
				} else {
					signer = signatureInfo.signerSubject;
				}

				if (signer == null) {
					signer = "n/a";
				}

				b.append(signer);

				// The status goes on a second, indented line, for example "Valid: yes, Trusted:
				// no", with the "no" highlighted.
				b.append("\n  ");

				b.append(Strings.validLabel());
				b.append(": ");
				appendYesNo(b, signatureInfo.isSignatureValid);

				b.append(", ");

				b.append(Strings.trustedLabel());
				b.append(": ");
				appendYesNo(b, signatureInfo.isSignerTrusted);

				// The sender warning is added only when the fragment's from-address matches
				// neither the signature's email nor any of its emails.
				if (!CommonHelper.containsAny(fragment.getFromAddress(), signatureInfo.email, signatureInfo.emails)) {
					b.append(", ");

					b.append(Strings.senderLabel());
					b.append(": ");
					SpanTextUtils.append(b, Strings.senderMismatch(), SpanTextUtils.highlight());
				}
			}

			textView.setText(b);

			// The listener is on the row's info view, not on the text, so tapping the text does
			// not navigate.
			info.setOnClickListener(new SignatureClickListener(this, context, signature));
		}

		View v = View.inflate(context, R.layout.dispositions_bar_try_again, null);
		layout.addView(v);

		TextView tryAgain = (TextView) CollectionUtils.findChild(v, R.id.try_again);
		tryAgain.setText(Strings.tryAgain());
		tryAgain.setOnClickListener(new TryAgainClickListener(this));
	}

	private static void appendYesNo(SpannableStringBuilder b, boolean value) {
		if (value) {
			b.append(Strings.yes());
		} else {
			SpanTextUtils.append(b, Strings.no(), SpanTextUtils.highlight());
		}
	}

	private void attachClickListeners() {
		AppHelper.setClickListeners(new ToggleClickListener(this), views.bar, views.text, views.items);
	}

	private void detachClickListeners() {
		AppHelper.setClickListeners((View.OnClickListener) null, views.bar, views.text, views.items);
	}

	/**
	 * On S Pen devices a tap opens the dialog and leaves expanded unchanged. On other devices it
	 * flips expanded and renders again.
	 */
	protected void onToggleClicked() {
		if (CommonHelper.isSPenDevice()) {
			showSignaturesDialog(getContext(), signatures);
		} else {
			expanded = !expanded;
			render();
		}
	}

	/**
	 * Reads the signatures for messageKey through CommonHelper.findByFolder. LoadSignaturesTask
	 * calls it from the scheduler.
	 */
	final List<SignatureResult> getCurrentSignatures() {
		return CommonHelper.findByFolder(messageKey);
	}

	protected void onSignatureClicked(Context context, SignatureResult signature) {
		fragment.onNavigationChanged(signature);
	}
}
