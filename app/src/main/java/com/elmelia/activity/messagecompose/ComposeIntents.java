/*
 * Builds the Intents that start MessageComposeActivity, carrying the compose action and account
 * email as extras. createIntent copies a MessageInfo's addresses, subject, threading headers,
 * bodies, attachments and a preamble from ComposeHtmlBuilder. The other starters pass only what a
 * draft or a blank message needs. Bodies longer than the inline limit are written to a temp file,
 * and the File is passed in place of the text.
 */
package com.elmelia.activity.messagecompose;

import static com.jalnetor.commons.utils.CommonHelpers.lengthOf;
import static com.jalnetor.commons.utils.CommonHelpers.randomUuidString;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.IoUtils;
import com.elmelia.MessageInfo;
import com.elmelia.StoragePaths;
import com.elmelia.download.AttachmentBundles;
import com.elmelia.models.Attachment2;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ComposeIntents {
	/**
	 * Counted in characters by lengthOf: 100 * 1024 = 102400. A 150000-character body is written
	 * to a file, while a 90000-character one stays inline.
	 */
	private static final int maxInlineTextLength = 100 * 1024;

	/**
	 * Each temp file gets a random UUID name in the app's temp directory, so separate intents do
	 * not write to the same file.
	 */
	private static File newTempFile() {
		return new File(StoragePaths.getTmpDir(), randomUuidString());
	}

	public static void startCompose(int action, Context context, MessageInfo message, List<Attachment2> attachments, String accountEmail, String folder) {
		Intent intent = createIntent(action, context, message, attachments, accountEmail, folder);
		context.startActivity(intent);
	}

	/**
	 * Reopens a draft identified by account, folder and uid, and returns the outcome to the
	 * caller's onActivityResult under requestCode.
	 */
	public static void startComposeForResult(Activity context, int requestCode, String email, String folder, String uid) {
		Intent intent = new Intent(context, MessageComposeActivity.class);
		intent.putExtra("Action", ComposeActions.ACTION_OPEN_DRAFT);
		intent.putExtra("Email", email);
		intent.putExtra("Path", folder);
		intent.putExtra("Uid", uid);
		context.startActivityForResult(intent, requestCode);
	}

	public static void startNewMessage(Context context, String email) {
		Intent intent = new Intent(context, MessageComposeActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("Action", ComposeActions.ACTION_NEW_TO);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity, which
		// Android otherwise rejects.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startComposeTo(Context context, String email, String[] addresses) {
		Intent intent = new Intent(context, MessageComposeActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("Action", ComposeActions.ACTION_NEW_TO);
		// DesiredTo carries the addresses to prefill along with ACTION_NEW_TO.
		intent.putExtra("DesiredTo", addresses);
		context.startActivity(intent);
	}

	/**
	 * The receiver must accept either type under the same extra name: a String when the text is
	 * short enough, or a File holding the text in the default charset. A write failure becomes a
	 * RuntimeException, so building the intent fails instead of dropping the body.
	 */
	private static void putLargeText(Intent intent, String name, String text) {
		if (lengthOf(text) > maxInlineTextLength) {
			File tmpFile = newTempFile();
			try {
				IoUtils.writeStringToFileDefaultCharset(text, tmpFile);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			intent.putExtra(name, tmpFile);
		} else {
			intent.putExtra(name, text);
		}
	}

	/**
	 * message must be non-null. The threading headers are written only when present.
	 */
	public static Intent createIntent(int action, Context context, MessageInfo message, List<Attachment2> attachments, String accountEmail, String folder) {
		Track.me("Notifications", "[Compose][createIntent] Extras.Action = %s", action);
		Intent intent = new Intent(context, MessageComposeActivity.class);
		intent.putExtra("Action", action);
		intent.putExtra("Email", accountEmail);
		intent.putExtra("Path", folder);
		intent.putExtra("Uid", message.preview);
		intent.putExtra("From", message.toAddresses);
		intent.putExtra("To", message.ccAddresses);
		intent.putExtra("Cc", message.bccAddresses);
		intent.putExtra("ReplyTo", message.fromAddresses);
		intent.putExtra("Subject", message.uid);
		if (message.threading != null) {
			message.threading.writeToIntent(intent);
		}
		intent.putExtra("PlainTextCharset", message.charset);
		putLargeText(intent, "PlainText", message.body);
		String html = message.encoding != null ? message.encoding : message.subject;
		intent.putExtra("HtmlTextCharset", message.contentType);
		putLargeText(intent, "HtmlText", html);
		// Attachments travel as a Bundle from AttachmentBundles, and the preamble as the string
		// form of ComposeHtmlBuilder's result.
		intent.putExtra("Attachments", AttachmentBundles.toBundle(attachments));
		intent.putExtra("Preamble", ComposeHtmlBuilder.buildComposeHtml(context, message).toString());
		return intent;
	}
}
