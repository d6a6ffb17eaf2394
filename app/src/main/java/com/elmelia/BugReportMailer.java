/*
 * Builds an ACTION_SEND intent with a fixed recipient and the given subject, optionally attaching
 * text written to a new temp file. It then starts either a system chooser or the app's own compose
 * screen. sendBugReport is composeEmail with a fixed subject and attachment name.
 */
package com.elmelia;

import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.IoUtils;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.attachments.AttachmentSerializer;
import com.elmelia.attachments.TempFiles;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.models.Attachment2;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BugReportMailer {
    public static void sendBugReport(Context context, String report, boolean shareLog) {
        composeEmail(context, shareLog, "Bug report.", "Bug report.txt", report);
    }

    public static void composeEmail(Context context, boolean shareLog, String subject, String fileLabel, String fileContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, CommonHelper.arrayOf("reports@support.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // A null fileLabel means no attachment: no temp file is created and no ComposeAttachments
        // extra is set.
        if (fileLabel != null) {
            String path = TempFiles.createTempName();
            String uriFile = TempFiles.toUri(path);
            File file = TempFiles.toFile(path);

            // Null content still produces an attachment, written as an empty file.
            if (fileContent == null) {
                fileContent = "";
            }

            try {
                IoUtils.writeStringToFile(fileContent, file);
            } catch (IOException e) {
                // A write failure is rethrown unchecked, so no activity is started.
                throw new RuntimeException(e);
            }

            Attachment2 attachment = new Attachment2();
            attachment.fileName = fileLabel;
            attachment.contentType = "text/plain";
            attachment.contentUri = uriFile;

            List<Attachment2> attachments = CollectionUtils.newList(attachment);
            intent.putExtra("ComposeAttachments", AttachmentSerializer.serialize(attachments));
        }
        // With shareLog, the intent is typed text/plain and wrapped in a chooser so the user picks
        // the target app; otherwise it is made explicit for MessageComposeActivity.
        if (shareLog) {
            intent.setType("text/plain");
            intent = Intent.createChooser(intent, "Send");
        } else {
            intent.setClassName(context, MessageComposeActivity.class.getName());
        }
        context.startActivity(intent);
    }
}
