/*
 * Fills the message screen's views from a loaded message and handles header clicks. accept is the
 * entry point: it builds HTML from plain text when needed, then binds the header, updates the
 * attachments and calls showMessage. showMessage decides whether images are shown or blocked, then
 * calls loadContent. On the first load, loadContent installs a WebViewClient and loads a tiny
 * placeholder page; when that page finishes, the client loads the real body through loadBody. The
 * fields detailsExpanded and recipientsExpanded are shared between bindMessage and onClick.
 */
package com.elmelia.activity.messageactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.MessageViewUtils;
import com.jalnetor.commons.utils.WebViewUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AddressList;
import com.elmelia.LoadedMessage;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.elmelia.di.AppContext;
import com.elmelia.checks.MailUtils;
import com.elmelia.contacts.ContactIntents;
import com.elmelia.embedded.EmbeddedResources;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.Preferences;
import com.elmelia.sanebox.SaneBoxHelper;
import com.elmelia.spam.SpamVerdicts;
import com.elmelia.spam.SpamInfoBinder;

import java.io.IOException;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class MessageViewBinder implements OnClickListener, MessageConsumer {
	private LoadedMessage message;
	private MessageViews views;
	/**
	 * True until the placeholder page from loadContent finishes; the WebViewClient then clears it,
	 * and later loadContent calls go straight to loadBody.
	 */
	boolean firstPageLoad = true;
	private MessageFragment fragment;
	/**
	 * When true, the recipient rows and the detailed summary are shown; bindMessage may set it,
	 * and onClick toggles it.
	 */
	private boolean detailsExpanded;
	/**
	 * Collapsed header line, for example "To: Ann, Bob"; empty when there are no recipient names.
	 */
	private String headerText;
	private String[] contentIds;
	/**
	 * Toggled by clicks on fromView; while it is true, updateReceiversVisibility hides ccRow, and
	 * while false it shows it.
	 */
	private boolean recipientsExpanded;
	private OnClickListener receiverClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onReceiverClick(v);
		}
	};

	public MessageViewBinder(MessageFragment fragment_, MessageViews views_, String[] contentIds_) {
		fragment = fragment_;
		views = views_;
		contentIds = contentIds_;
	}

	/**
	 * Rebuilds ccRow with one clickable view per address in message.from; a null or empty array
	 * leaves the row empty.
	 */
	private void addReceivers(Context context, LoadedMessage message) {
		views.ccRow.removeAllViews();

		if (CommonHelpers.isNotEmptyArray(message.from)) {
			for (String item : message.from) {
				addCcReceiver(context, item, receiverClickListener);
			}
		}
	}

	private void addReceiverLabel(Context context, String title) {
		TextView textView = (TextView) View.inflate(context, R.layout.receiver_label, null);
		textView.setText(title);
		views.toRow.addView(textView);
	}

	private void addReceiver(Context context, String item, OnClickListener receiverClickListener) {
		addReceiverView(views.toRow, context, item, receiverClickListener);
	}

	/**
	 * Adds a label and then one view per address; a null or empty array adds nothing, not even the
	 * label.
	 */
	private void addReceiverSection(Context context, String[] items, String title, OnClickListener receiverClickListener) {
		if (!CommonHelpers.isNullOrEmptyArray(items)) {
			addReceiverLabel(context, title);

			for (String item : items) {
				addReceiver(context, item, receiverClickListener);
			}
		}
	}

	private void addReceiverView(LinearLayout container, Context context, String item, OnClickListener receiverClickListener) {
		TextView receiverView = (TextView) View.inflate(context, R.layout.receiver, null);
		receiverView.setText(MailUtils.toAddressString(new String[] { item }));
		// The raw address is kept as the view's tag so onReceiverClick can read it back.
		receiverView.setTag(item);

		if (receiverClickListener != null) {
			receiverView.setOnClickListener(receiverClickListener);
		}

		container.addView(receiverView);
	}

	private void showSpamInfo(SpamVerdicts spam) {
		SpamInfoBinder.bindSpamInfo(spam, views.spamView1, views.spamLabel, views.spamView2);
	}

	void loadHtml(String html) {
		views.bodyWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	/**
	 * Expanded: the toggle reads the upper-cased hide-details text, toRow is shown and the date
	 * view shows the detailed summary. Collapsed: the toggle shows headerText, toRow is hidden and
	 * the short summary is used. The summary is left alone while no message is bound.
	 */
	private void updateHeader() {
		if (detailsExpanded) {
			views.expandToggle.setText(StringUtils.toUpperCase(Strings.hideDetails()));
			AppHelper.showViews(views.toRow);
		} else {
			views.expandToggle.setText(headerText);
			AppHelper.hideAll(views.toRow);
		}

		if (message != null) {
			if (detailsExpanded) {
				views.dateView.setText(message.getDetailedSummary());
			} else {
				views.dateView.setText(message.getSummary());
			}
		}

		views.bodyWebView.invalidate();
	}

	private void addCcReceiver(Context context, String item, OnClickListener receiverClickListener) {
		addReceiverView(views.ccRow, context, item, receiverClickListener);
	}

	private void updateReceiversVisibility() {
		if (recipientsExpanded) {
			AppHelper.hideAll(views.ccRow);
		} else {
			AppHelper.showViews(views.ccRow);
		}

		views.bodyWebView.invalidate();
	}

	void loadBody(final LoadedMessage message) throws IOException {
		// The SaneBox page is loaded only when the message has a SaneBox URL and a login exists
		// for its account email. Otherwise, the normal body is shown with a progress bar,
		// honouring the hide-zoom-buttons preference.
		if (CommonHelpers.isNotNullOrEmpty(message.saneBoxUrl) && (SaneBoxHelper.findLoginByEmail(message.accountEmail) != null)) {
			AppHelper.showViews(views.attachmentsList.bar);
			SaneBoxHelper.loadPage(views.bodyWebView, views.progressBar, message.saneBoxUrl, message.accountEmail);
		} else {
			Preferences preferences = Preferences.get();
			MessageViewUtils.displayMessageBodyWithProgress(CommonHelpers.getHostActivity(fragment), message, views.bodyWebView, views.progressBar, contentIds, preferences.hideZoomButtons);
		}
	}

	protected MessageViewBinder getSelf() {
		return this;
	}

	/**
	 * Importance 2 hides the icon, 1 shows the high icon and 3 the low icon; any other value
	 * leaves the icon visible with its previous image.
	 */
	public void setImportance(int importance) {
		AppHelper.setViewsVisibility(importance != 2, views.importanceIcon);

		if (importance == 1) {
			views.importanceIcon.setImageResource(R.drawable.importance_high);
		} else if (importance == 3) {
			views.importanceIcon.setImageResource(R.drawable.importance_low);
		}
	}

	/**
	 * With the download incomplete, the date view reads the formatted size, then " / ", then the
	 * not-fully-downloaded text. The expand controls are made invisible and toRow is removed from
	 * layout; bindMessage makes the controls visible again.
	 */
	public void showSize(int size, boolean weCanDownloadFurther) {
		String sizeString = String.format(Strings.sizeFormat(), AppHelper.formatSizeOrNoTimestamp(size));
		if (weCanDownloadFurther) {
			sizeString = String.format("%s / %s", sizeString, Strings.notFullyDownloaded());
		}
		views.dateView.setText(sizeString);

		CommonHelpers.setVisibilityAll(View.INVISIBLE, views.expandToggle, views.expandButton);
		CommonHelpers.setVisibilityAll(View.GONE, views.toRow);
	}

	protected void onReceiverClick(View v) {
		String email = (String) v.getTag();
		// A null or empty tag opens no contact.
		if (!StringUtils.isNullOrEmpty(email)) {
			ContactIntents.showContactForAddress(v.getContext(), email);
		}
	}

	@Override
	public void accept(final LoadedMessage message) throws IOException {
		Track.me("MessageLoading", "3 > 1.1");
		this.message = message;

		// Plain-text messages get HTML built from linkified text, with an empty string when the
		// text is also null, so later steps can rely on message.html. The text charset becomes the
		// HTML charset.
		if (message.html == null) {
			SpannableString source;
			if (message.text != null) {
				source = new SpannableString(message.text);
			} else {
				source = new SpannableString("");
			}
			AppHelper.applyLinkify(source);

			message.html = HtmlUtils.toHtml(source, null);
			message.htmlCharset = message.textCharset;
		}

		Track.me("MessageLoading", "3 > 1.2");
		// The steps run in this order: header binding, attachment icons, then body loading.
		bindMessage(message);

		Track.me("MessageLoading", "3 > 1.3");
		updateAttachments(message);

		Track.me("MessageLoading", "3 > 1.4");
		showMessage(message);

		Track.me("MessageLoading", "3 > 1.5");
	}

	public void setSecureIconVisible(boolean s) {
		views.collapseButton.setVisibility(s ? View.VISIBLE : View.GONE);
	}

	public void updateAttachments(LoadedMessage message) {
		// Only visible attachments count. With none, the icon is gone. Otherwise the icon shows
		// and contactPhoto is made visible through setAttachmentsVisible; when no attachment
		// passes AttachmentDirs.filter, the icon switches to the image drawable.
		List<Attachment2> attachments = AppHelper.filterVisible(message.attachments);
		if (CommonHelpers.isNullOrEmptyList(attachments)) {
			views.attachmentIcon.setVisibility(View.GONE);
		} else {
			views.attachmentIcon.setVisibility(View.VISIBLE);
			// the paper clip opens the attachments dialog
			setAttachmentsVisible(true);
			List<Attachment2> images = AttachmentDirs.filter(attachments);
			if (images.size() == 0) {
				views.attachmentIcon.setImageResource(R.drawable.image);
			}
		}
	}

	/**
	 * The flag icon of the header, shown while the message is flagged.
	 */
	public void setAvatarVisible(boolean s) {
		views.priorityIcon.setVisibility(s ? View.VISIBLE : View.GONE);
	}

	public void setAttachmentsVisible(boolean s) {
		views.contactPhoto.setVisibility(s ? View.VISIBLE : View.GONE);
	}

	public void bindMessage(LoadedMessage message) {
		// Marks the fragment as loaded first; showSize may have hidden the expand controls, so
		// they are made visible again.
		fragment.messageLoaded = true;
		CommonHelpers.setVisibilityAll(View.VISIBLE, views.expandToggle, views.expandButton);
		CommonHelpers.setTextIfChanged(views.summaryView, message.subject);

		views.fromView.setText(MailUtils.formatEmailAddresses(message.from));
		views.dateView.setText(message.getSummary());

		setSecureIconVisible(message.secure);
		setAttachmentsVisible(message.hasAttachments);
		setImportance(message.importance);
		showSpamInfo(message.spamVerdicts);

		// Names from to, cc and bcc, in that order, form the collapsed header text; with Ann in to
		// and Bob in cc it reads "To: Ann, Bob".
		List<String> ccEmails = CommonHelpers.newArrayList();
		MailUtils.appendAddressNames(ccEmails, message.to);
		MailUtils.appendAddressNames(ccEmails, message.cc);
		MailUtils.appendAddressNames(ccEmails, message.bcc);

		if (CommonHelpers.isNullOrEmptyList(ccEmails)) {
			headerText = "";
		} else {
			headerText = String.format("%s: %s", Strings.to(), StringUtils.join(ccEmails, ", "));
		}

		// More than one recipient name plus the auto-expand preference forces the details open;
		// the flag is never set back to false here, so an earlier expanded state stays.
		if ((CommonHelpers.sizeOf(ccEmails) > 1) && Preferences.get().autoExpandReceiversInView) {
			detailsExpanded = true;
		}

		Context context = fragment.getContext();

		// toRow is cleared before the sections are added so rebinding does not duplicate views;
		// addReceivers clears ccRow itself.
		views.toRow.removeAllViews();
		addReceiverSection(context, message.to, AppHelper.withColon(Strings.to()), receiverClickListener);
		addReceiverSection(context, message.cc, Strings.cc(), receiverClickListener);
		addReceiverSection(context, message.bcc, Strings.bcc(), receiverClickListener);
		addReceivers(context, message);

		// Addresses from to, cc and from (not bcc) are parsed and added to the models store.
		AddressList addresses = new AddressList();
		addresses.addParsedAll(message.to);
		addresses.addParsedAll(message.cc);
		addresses.addParsedAll(message.from);
		AppContext.getModelsStore().add(addresses.getAddresses());

		updateHeader();
		updateReceiversVisibility();

		AppHelper.setClickListeners(this, views.expandToggle, views.fromView);
	}

	public void showMessage(final LoadedMessage message) throws IOException {
		views.bodyWebView.setVerticalScrollBarEnabled(false);
		views.bodyWebView.setHorizontalScrollBarEnabled(true);

		// Auto-showing images depends only on the first sender address, or null when there is
		// none.
		boolean needToShowImages = AppHelper.shouldAutoShowImages(CommonHelpers.firstOrNullArray(message.from));

		if (needToShowImages) {
			fragment.showImages();
		} else {
			// the message's remote images wait behind the images bar
			com.elmelia.WebViewImages.blockImages(views.bodyWebView);
			// With images blocked, the bar is shown only when the HTML contains an inline image.
			if (AppHelper.containsInlineImage(message.html)) {
				AppHelper.showViews(views.attachmentsList.bar);
			}
		}

		loadContent(message);
	}

	public void loadContent(final LoadedMessage message) throws IOException {
		EmbeddedResources imageEmbedder = ServiceLocator.get(EmbeddedResources.class);

		// The shared embedded resources service is reset before each content load.
		imageEmbedder.reset();

		if (fragment.isMobileView()) {
			WebViewUtils.enableOverviewMode(views.bodyWebView);
		} else {
			WebViewUtils.disableOverviewMode(views.bodyWebView);
		}

		// The placeholder page gives the new client a page to finish; its onPageFinished then
		// starts the real body load.
		if (firstPageLoad) {

			WebViewClient webViewClient = new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String urlString) {
					super.onPageFinished(view, urlString);

					// Only the first finish, the placeholder's, triggers loadBody; the flag is
					// cleared first so that finishing the body page does not load it again.
					if (firstPageLoad) {
						firstPageLoad = false;
						try {
							loadBody(message);
						} catch (IOException ex) {
							Track.it(ex);
							// A failed body load shows the stack trace as the page content.
							loadHtml(ExceptionUtils2.getStackTrace(ex));
						}
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
					Track.me("WebViewUrls", "[MessageFragment_View] shouldOverrideUrlLoading(url = %s)", urlString);
					// Every URL load is cancelled by returning true. Other URLs are opened outside
					// this web view through UiHelper.openUri, while javascript: URLs are just
					// dropped.
					if (!StringUtils.startsWith(CommonHelpers.toLowerCase(urlString), "javascript:")) {
						Context context = view.getContext();
						UiHelper.openUri(context, urlString);
					}
					return true;
				}
			};

			AppHelper.setWebViewClient(views.bodyWebView, webViewClient);

			// With inverted colours, the background and the 1px tilde are black; otherwise the
			// tilde is light grey.
			if (Preferences.get().invertMailColors) {
				views.bodyWebView.setBackgroundColor(0xff000000);
			}

			if (Preferences.get().invertMailColors) {
				loadHtml("<span style='color: #000000; font-size: 1px'>~</span>");
			} else {
				loadHtml("<span style='color: #eeeeee; font-size: 1px'>~</span>");
			}

		} else {
			loadBody(message);
		}
	}

	@Override
	public void onClick(View v) {
		// Both toggles act only once a message is bound; the fromView toggle also needs at least
		// one sender.
		if (v == views.expandToggle) {
			if (message != null) {
				detailsExpanded = !detailsExpanded;
				updateHeader();
			}
		} else if (v == views.fromView) {
			if ((message != null) && (!CommonHelpers.isNullOrEmptyArray(message.from))) {
				recipientsExpanded = !recipientsExpanded;
				updateReceiversVisibility();
			}
		}
	}

}
