/*
 * Sends a text as a plain-text attachment through a send intent, opened either in a chooser or in
 * the app's own compose screen. sendBugReport fixes the subject and file name. sendWithAttachment
 * writes the text to a freshly prepared attachment file and describes it with an Attachment2 whose
 * content URI is that file's path. It then passes the one-item list as a bundle under the compose
 * attachments extra.
 */
package com.elmelia;

import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.FileIoUtils;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.download.AttachmentBundles;
import com.elmelia.download.AttachmentUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.parsing.MailUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BugReportSender {

	public static void sendBugReport(Context context, String text, boolean showChooser) {
		sendWithAttachment(context, showChooser, "Bug report.", "Bug report.txt", text);
	}

	public static void sendWithAttachment(Context context, boolean showChooser, String subject, String filename, String text) {
		Intent tx = new Intent(Intent.ACTION_SEND);
		tx.putExtra(Intent.EXTRA_EMAIL, MailUtils.arrayOf("feedback@mail.example"));
		tx.putExtra(Intent.EXTRA_SUBJECT, subject);

		String dirName = AttachmentUtils.getAttachmentDirName();
		String path = AttachmentUtils.getAttachmentPath(dirName);
		File file = AttachmentUtils.prepareFile(dirName);

		// A failed write is rethrown unchecked, so no intent is started without its attachment.
		try {
			FileIoUtils.writeStringToFile(text, file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		Attachment2 a = new Attachment2();
		a.fileName = filename;
		a.contentType = "text/plain";
		a.contentUri = path;

		List<Attachment2> list = CollectionUtils.newList(a);
		tx.putExtra("ComposeAttachments", AttachmentBundles.toBundle(list));

		// The chooser needs a MIME type to find matching apps; the other branch targets the
		// compose activity directly by class name.
		if (showChooser) {
			tx.setType("text/plain");
			tx = Intent.createChooser(tx, "Send");
		} else {
			tx.setClassName(context, MessageComposeActivity.class.getName());
		}
		context.startActivity(tx);
	}
}
