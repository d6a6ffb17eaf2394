/*
 * Opens an attachment in an external activity via ACTION_VIEW intents. open resolves the URI and
 * then tries viewers in order. For application/octet-stream, a .pgp name goes to a DecryptTask,
 * and any other name is first tried with the MIME type of its extension. After that come the
 * declared content type, then the extension type again, and finally a no-viewer toast.
 * decryptAndOpen, run by DecryptTask, decrypts into a temp file and opens that instead.
 */
package com.elmelia.attachments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pgp.svc.messages.MSG_Decrypt;
import com.elmelia.Strings;
import com.elmelia.WeakModelCache;
import com.elmelia.crypto.CryptoBridge;
import com.elmelia.models.Attachment2;
import com.elmelia.parsing.MailUtils;

import java.io.File;

public class AttachmentViewer extends AttachmentBase {
    private com.elmelia.WeakModelCache cache;

    public AttachmentViewer(Context context, ActivityCallback activity) {
        this.context = context;
        this.activity = activity;
        // Shared cache; cacheAndOpen stores attachments in it under their URI string.
        this.cache = WeakModelCache.getInstance();
    }

    /**
     * Caches the attachment under its URI, then opens it; open() calls prepareUri again.
     */
    public void cacheAndOpen(Attachment2 attachment) {
        String uri;
        try {
            uri = attachment.prepareUri();
        } catch (Exception e) {
            showToast(Strings.attachmentLoadFailed());
            return;
        }

        cache.put(uri, attachment);

        open(attachment);
    }

    public void open(Attachment2 attachment) {
        String uri;
        try {
            // Any exception from prepareUri ends the open with a load-failed toast and nothing is
            // rethrown.
            uri = attachment.prepareUri();
        } catch (Exception e) {
            showToast(Strings.attachmentLoadFailed());
            return;
        }

        log("open attachment, fileName = %s, contentType = %s, contentUri = %s",
                attachment.fileName, attachment.contentType, uri.toString());

        String contentType = attachment.contentType;

        // For generic binary content the file name decides. For example, report.pdf.pgp goes to
        // decryption, while report.pdf is first tried with the MIME type derived from its name.
        if (StringUtils.isEqual(contentType, "application/octet-stream")) {
            if (StringUtils.endsWith(attachment.fileName, ".pgp")) {
                // Decrypt and open
                DecryptTask task = new DecryptTask(this, attachment, uri);
                // open returns at once; failures of the decryption come back as a toast through
                // DecryptErrorTask.
                TaskRunner.start(getClass(), task);
                return;
            } else {
                // When this attempt fails, control falls through to the declared type and then to
                // tryOpenByExtension again.
                if (tryOpenByExtension(attachment, uri)) {
                    return;
                }
            }
        }

        if (startViewer(contentType, uri)) {
            return;
        }

        if (tryOpenByExtension(attachment, uri)) {
            return;
        }

        showNoViewerError();
    }

    private boolean tryOpenByExtension(Attachment2 attachment, String uri) {
        // Try opening by extension
        String extension = getExtension(attachment);
        log("open attachment, extension contentType = %s", extension);

        if (startViewer(extension, uri)) {
            return true;
        }

        return false;
    }

    // true, if screen for 'contentType' was found and launched.
    private boolean startViewer(String contentType, String uri) {
        boolean result = false;
        // A null type, which getExtension can pass in, yields false without launching anything.
        if (contentType != null) {
            Intent viewer = new Intent();
            viewer.setAction(Intent.ACTION_VIEW);
            // The type is lower-cased, so a declared Image/PNG is sent as image/png.
            viewer.setDataAndType(Uri.parse(uri), contentType.toLowerCase());

            try {
                context.startActivity(viewer);
                result = true;
            } catch (ActivityNotFoundException e) {
            }
        }

        return result;
    }

    private void showNoViewerError() {
        showToast(Strings.noViewerFound());
    }

    private String getExtension(Attachment2 attachment) {
        // Returns a MIME type derived from the file name, not the extension text itself.
        return UriUtils.getMimeType(attachment.fileName);
    }

    private static void log(String message, Object... args) {
        Track.me("Pdf", message, args);
    }

    protected void decryptAndOpen(Attachment2 attachment, String uri) throws Exception {
        // The encrypted content is copied to a local temp file because the decrypt message takes
        // input and output file paths rather than a URI.
        File encryptedDir = MailUtils.newTempFile();
        MailUtils.copyUriToFile(Uri.parse(uri), encryptedDir);

        File decryptedDir = MailUtils.newTempFile();

        MSG_Decrypt msg = new MSG_Decrypt();
        msg.inputPath = encryptedDir.getPath();
        msg.outputPath = decryptedDir.getPath();
        msg.passphrase = null;
        CryptoBridge.execute(msg);

        // Removing .pgp gives the name whose MIME type is used, e.g. photo.jpg.pgp becomes
        // photo.jpg.
        String title = StringUtils.replace(attachment.fileName, ".pgp", "");
        String type = UriUtils.getMimeType(title);

        String decryptedUri = MailUtils.toUriString(decryptedDir);
        // Runs on DecryptTask's thread; the no-viewer toast is still posted through runOnUi.
        if (!startViewer(type, decryptedUri)) {
            showNoViewerError();
        }
    }
}
