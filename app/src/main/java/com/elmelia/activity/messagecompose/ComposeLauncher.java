/*
 * Static entry points that start MessageComposeActivity with extras keyed by name, always
 * including Action. New-message starts carry an action and, in two of the three, an Email;
 * startReply passes the account, folder and uid and waits for a result; startWithDraft copies
 * addresses, subject, bodies, attachments and a generated Preamble from a MessageInfo. The
 * activity reads extras back by key, so each key string here must match what it reads.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elmelia.MessageInfo;
import com.elmelia.download.AttachmentBundles;
import com.elmelia.models.Attachment2;
import com.elmelia.threading.ThreadingHeaders;

import java.util.List;

public class ComposeLauncher {
	public static void startCompose(Context context) {
		Intent intent = new Intent(context, MessageComposeActivity.class);
		
		// No Email extra is set here, unlike startComposeTo.
		intent.putExtra("Action", ComposeActions.ACTION_NEW_TO);
		
		context.startActivity(intent);
	}

	public static void startComposeTo(Context context, String email) {
		Intent intent = new Intent(context, MessageComposeActivity.class);
		
		intent.putExtra("Email", email);
		intent.putExtra("Action", ComposeActions.ACTION_NEW_TO);
		
		context.startActivity(intent);
	}

	public static void startComposeNewTask(Context context, String email) {
		Intent intent = new Intent(context, MessageComposeActivity.class);
		
		intent.putExtra("Email", email);
		intent.putExtra("Action", ComposeActions.ACTION_NEW_TO);
		// Needed when the context is not an Activity, because Android will not start an activity
		// from such a context without a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}

	public static void startReply(Activity context, int requestCode, String path, String folder, String uid) {
		Intent intent = new Intent(context, MessageComposeActivity.class);
		
		// Email carries the path argument and Path carries the folder, the same key layout that
		// startWithDraft uses for the account path and folder.
		intent.putExtra("Action", ComposeActions.ACTION_OPEN_DRAFT);
		intent.putExtra("Email", path);
		intent.putExtra("Path", folder);
		intent.putExtra("Uid", uid);
		
		// Started for a result, so the calling Activity gets requestCode back in its result
		// callback.
		context.startActivityForResult(intent, requestCode);
	}

	public static void startWithDraft(int action, Context context, MessageInfo info, List<Attachment2> attachments, String accountPath, String folder, ThreadingHeaders headers) {
		Intent intent = new Intent(context, MessageComposeActivity.class);
		
		intent.putExtra("Action", action);
		intent.putExtra("Email", accountPath);
		intent.putExtra("Path", folder);
		intent.putExtra("Uid", info.uid);
	
		intent.putExtra("From", info.from);
		intent.putExtra("To", info.to);
		intent.putExtra("Cc", info.cc);
		intent.putExtra("ReplyTo", info.replyTo);
	
		intent.putExtra("Subject", info.subject);
		
		intent.putExtra("PlainText", info.plainText);
		intent.putExtra("PlainTextCharset", info.plainTextCharset);
		
		// Threading headers are optional, and a null value skips writing them.
		if (headers != null) {
			headers.writeToIntent(intent);
		}
		
		// A null htmlText is replaced by htmlTextFallback under the same HtmlText key, while
		// HtmlTextCharset is still taken from htmlTextCharset.
		if (info.htmlText != null) {
			intent.putExtra("HtmlText", info.htmlText);
		} else {
			intent.putExtra("HtmlText", info.htmlTextFallback);
		}
		intent.putExtra("HtmlTextCharset", info.htmlTextCharset);
		
		intent.putExtra("Attachments", AttachmentBundles.toBundle(attachments));
		
		// The preamble is built at launch time from the same MessageInfo and passed on as a
		// string.
		intent.putExtra("Preamble", NativeComposer.composeFromDraft(context, info).toString());
		
		context.startActivity(intent);
	}
}
