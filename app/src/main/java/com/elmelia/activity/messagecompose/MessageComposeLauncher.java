/*
 * Builds the intents that open MessageComposeActivity: for a new message, a new message to one
 * address, a forward, or a compose based on a loaded message. Every intent carries an "Action"
 * code from RequestCodes. startCompose also copies the headers, both text bodies with their
 * charsets, the serialized attachments and a generated HTML preamble. Texts longer than
 * MAX_INLINE_TEXT_SIZE travel as a temporary File under the same extra key, so whatever reads
 * "PlainText" and "HtmlText" must accept either a String or a File.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AppDirs;
import com.elmelia.LoadedMessage;
import com.elmelia.files.FileUtils;
import com.elmelia.intents.IntentDecorator;
import com.elmelia.models.Attachment2;
import com.elmelia.attachments.AttachmentSerializer;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MessageComposeLauncher {
    /**
     * 100 * 1024 = 102,400, compared against the text's character count.
     */
    private static final int MAX_INLINE_TEXT_SIZE = 100 * 1024;

    public static void startNew(Context context) {
        Intent intent = new Intent(context, MessageComposeActivity.class);
        intent.putExtra("Action", RequestCodes.ACTION_NEW);
        context.startActivity(intent);
    }

    public static void startWithEmail(Context context, String to) {
        Intent intent = new Intent(context, MessageComposeActivity.class);
        intent.putExtra("Email", to);
        intent.putExtra("Action", RequestCodes.ACTION_NEW);
        context.startActivity(intent);
    }

    /**
     * Same extras as startWithEmail plus FLAG_ACTIVITY_NEW_TASK, which Android requires when the
     * context is not an activity.
     */
    public static void startNewTask(Context context, String to) {
        Intent intent = new Intent(context, MessageComposeActivity.class);
        intent.putExtra("Email", to);
        intent.putExtra("Action", RequestCodes.ACTION_NEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The name argument is used as the request code for the result.
     */
    public static void startForResult(Activity context, int name, String from, String folder, String messageUid) {
        Intent intent = new Intent(context, MessageComposeActivity.class);
        intent.putExtra("Action", RequestCodes.ACTION_FORWARD);
        intent.putExtra("Email", from);
        intent.putExtra("Path", folder);
        intent.putExtra("Uid", messageUid);
        context.startActivityForResult(intent, name);
    }

    public static void startCompose(
            int action,
            Context context,
            LoadedMessage message,
            List<Attachment2> attachments,
            String email,
            String folder,
            IntentDecorator callback) {

        Intent intent = new Intent(context, MessageComposeActivity.class);
        intent.putExtra("Action", action);
        intent.putExtra("Email", email);
        intent.putExtra("Path", folder);
        // message must not be null, because its uid and headers are read directly.
        intent.putExtra("Uid", message.uid);

        intent.putExtra("From", message.from);
        intent.putExtra("To", message.to);
        intent.putExtra("Cc", message.cc);
        intent.putExtra("ReplyTo", message.replyTo);
        intent.putExtra("Subject", message.subject);

        // The decorator runs after the header extras, so it can replace them. The text, attachment
        // and preamble extras written after it override any keys it sets with the same names.
        if (callback != null)
            callback.apply(intent);

        intent.putExtra("PlainTextCharset", message.textCharset);
        putLargeText(intent, "PlainText", message.text);

        String html = message.html;
        intent.putExtra("HtmlTextCharset", message.htmlCharset);
        putLargeText(intent, "HtmlText", html);

        Bundle transportData = AttachmentSerializer.serialize(attachments);
        intent.putExtra("Attachments", transportData);

        String prompt = ComposeHtmlBuilder.buildComposeHtml(context, message).toString();
        intent.putExtra("Preamble", prompt);

        context.startActivity(intent);
    }

    // Large texts are passed through a temporary file instead of the intent itself.
    private static void putLargeText(Intent to, String key, String text) {
        // Example: a 150,000-character text goes to a file, while a 50,000-character one stays
        // inline.
        if (CommonHelpers.lengthOf((CharSequence) text) > MAX_INLINE_TEXT_SIZE) {
            File file = newTempFile();
            try {
                FileUtils.writeText(text, file);
            } catch (IOException e) {
                // A write failure is rethrown unchecked, and the activity is not started.
                throw new RuntimeException(e);
            }
            // File is Serializable, so the extra holds the file reference rather than the text;
            // nothing here deletes the file.
            to.putExtra(key, file);
        }
        else {
            to.putExtra(key, text);
        }
    }

    private static File newTempFile() {
        // A random UUID as the name keeps the temp files of different calls apart in the shared
        // temp folder.
        String name = CommonHelpers.randomUuid();
        return new File(AppDirs.getTempDir(), name);
    }
}
