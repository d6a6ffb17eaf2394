/*
 * Carries out an unsubscribe request from a header that lists addresses in angle brackets, trying
 * them in order until one is handled. A mailto address shows a confirm dialog whose accept action
 * queues a message in the outbox and reports success. A web or ftp address is opened and reported
 * as success at once, and any other address fails so the next one is tried. When every address
 * fails, the first failure is reported through the event service. logUnsubscribe turns message
 * headers into pending unsubscribe requests.
 */
package com.elmelia.unsubscribe;

import android.app.Activity;
import android.net.Uri;

import com.jalnetor.commons.MailtoMessage;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ErrorLog;
import com.elmelia.ExceptionInfo;
import com.elmelia.Strings;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.ComposeState;
import com.elmelia.models.LocalFolders;

import java.util.List;

public class Unsubscriber {

	/**
	 * Set to the request's key at the start of every unsubscribe call and left there afterwards.
	 */
	public static MailingListKey currentKey;

	public static void unsubscribe(final Activity activity, final UnsubscribeRequest request) {
		currentKey = request.key;

		try {

			String[] rawUrls = StringUtils.split(request.header, "<");
			List<String> urls = CommonHelpers.newArrayList();
			for (String url : rawUrls) {
				int i = url.indexOf(">");
				if (i != -1) {
					urls.add(url.substring(0, i));
				}
			}

			List<Exception> errors = CommonHelpers.newArrayList();
			for (String url : urls) {

				try {

					// Lowercased so the scheme checks are case-insensitive; the original URL is
					// what gets parsed or opened.
					String lowerUrl = url.toLowerCase();

					if (StringUtils.startsWith(lowerUrl, "mailto:")) {
						// Rebuilding the address with a lowercase prefix normalizes the scheme, so
						// "MAILTO:a@b" becomes "mailto:a@b".
						MailtoMessage message = MailtoMessage.parse(Uri.parse(AppHelper.stripMailto("mailto:" + url.substring("mailto:".length()))));

						final String email = request.getEmail();
						final String to = url.replace("mailto:", "");

						Runnable action = new Runnable() {
							@Override
							public void run() {
								sendUnsubscribeEmail(email, message);

								// notify it was sent
								AppHelper.getEventService().setUnsubscribeResult(request.key, (Exception) null);
							}
						};

						// The decline action is UiDefaults.EMPTY_RUNNABLE, and the loop stops once
						// the dialog is shown, so no other address is tried even if the user
						// declines.
						AppHelper.showConfirmDialog(activity, String.format(Strings.translate("We will send a message from '%s' to unsubscribe from the mailing list."), email), action, UiDefaults.EMPTY_RUNNABLE);

					} else if (StringUtils.startsWith(lowerUrl, "http://") //
							|| StringUtils.startsWith(lowerUrl, "https://") //
							|| StringUtils.startsWith(lowerUrl, "ftp://") //
							|| StringUtils.startsWith(lowerUrl, "ftps://") //
							) {
						openUrl(activity, url);

						// Success is reported as soon as openUrl returns without throwing.
						AppHelper.getEventService().setUnsubscribeResult(request.key, (Exception) null);
					} else {
						throw new UnexpectedException(url);
					}

					// stop at the first address that was handled
					errors.clear();
					break;
				} catch (Exception e) {
					Track.it(e);
					errors.add(e);
				}
			}

			// If no URL was handled, the first failure is rethrown and reported through the outer
			// catch.
			Exception error = CommonHelpers.firstOrNull(errors);
			// A header with no bracketed address leaves errors empty, so nothing is reported.
			if (error != null) {
				throw error;
			}
		} catch (Exception e) {
			Track.it(e);
			AppHelper.getEventService().setUnsubscribeResult(request.key, e);
		}
	}

	public static void openUrl(Activity activity, String url) throws Exception {
		AppHelper.openUrlForResult(activity, url, 48);
	}

	public static void openUrlWithAppContext(String url) throws Exception {
		AppHelper.openUrl(CommonHelpers.getAppContext(), url);
	}

	/**
	 * Builds a ComposeState scheduled for now from the account email and the parsed mailto fields,
	 * then adds it to the outbox folder.
	 */
	public static void sendUnsubscribeEmail(String from, MailtoMessage message) {
		ComposeState state = new ComposeState();

		state.toList = CommonHelpers.arrayOf(from);

		state.scheduledTime = AppHelper.now();

		state.ccList = CommonHelpers.toArray(message.to, String.class);
		state.bccList = CommonHelpers.toArray(message.cc, String.class);
		state.attachmentNames = CommonHelpers.toArray(message.bcc, String.class);

		state.accountEmail = message.subject;
		state.displayName = message.body;
		// An empty value copied from the subject is replaced by the literal "Unsubscribe".
		if (CommonHelpers.isNullOrEmptyString(state.accountEmail)) {
			state.accountEmail = "Unsubscribe";
		}

		LocalFolders.getOutboxFolder().addMessage(state);

		AppHelper.refreshDataCache();
	}

	/**
	 * Only a header with a non-empty unsubscribe value and a non-empty sender key becomes a
	 * request. Any exception is logged and swallowed, so logUnsubscribes moves on to the next
	 * header.
	 */
	public static void logUnsubscribe(String email, Object header) {
		try {
			String listUnsubscribe = AppHelper.getListUnsubscribe(header);
			if (CommonHelpers.isNullOrEmptyString(listUnsubscribe))
				return;
			String sender = AppHelper.getMessageRuleKey(header);
			if (CommonHelpers.isNullOrEmptyString(sender))
				return;
			AppHelper.getEventService().requestUnsubscribe(new MailingListKey(email, sender));
		} catch (Exception e) {
			Track.it(e);
			ErrorLog.addError(new ExceptionInfo(e));
		}
	}

	public static void logUnsubscribes(String email, List<? extends Object> headers) {
		for (Object header : headers) {
			logUnsubscribe(email, header);
		}
	}
}
