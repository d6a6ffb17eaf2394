/*
 * Copies an attachment's content into a file named after the attachment inside a directory URI,
 * then notifies the CompleteListener from the commons factory. An empty directory URI does
 * nothing.
 */
package com.elmelia.attachments;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.FileNameUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.attachments2.CompleteListener;
import com.elmelia.models.Attachment2;
import com.elmelia.parsing.MailUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.mail.MessagingException;

public class AttachmentSaver extends AttachmentBase {
    public AttachmentSaver(Context context, ActivityCallback activity) {
        this.context = context;
        this.activity = activity;
    }

    public void save(Attachment2 attachment2, Uri directoryUri) throws IOException, MessagingException {
        // What counts as empty is up to UriUtils; in that case save returns without touching the
        // attachment or reporting anything.
        if (!UriUtils.isEmpty(directoryUri)) {
            saveToFile(attachment2, directoryUri);
        }
    }

    /**
     * prepareUri failures propagate to the caller; copy failures are reported to the user here
     * instead.
     */
    private void saveToFile(Attachment2 attachment2, Uri directoryUri) throws IOException, MessagingException {
        String sourceUrl = attachment2.prepareUri();
        String fileName = attachment2.fileName;
        // Illegal characters in the attachment's name are encoded before the name is joined to the
        // directory path.
        fileName = FileNameUtils.encodeIllegalChars(fileName);

        // Only the URI's path part is used. For a directory path /sdcard/Download and the name
        // a.pdf, the target is /sdcard/Download/a.pdf.
        String path = directoryUri.getPath();
        String targetPath = path + "/" + fileName;

        // The empty target file is created outside the try, so a failure here propagates to the
        // caller instead of being shown to the user.
        MailUtils.createEmptyFile(targetPath);

        Track.it("Save, sourceUrl = " + sourceUrl, "Save");
        Track.it("Save, taretPath = " + targetPath, "Save");
        try {
            MailUtils.copyUriToFile(Uri.parse(sourceUrl), new File(targetPath));

            // The listener is notified only after the copy returned without throwing.
            MailUtils.getCommonsFactory().getListener(CompleteListener.class).onComplete(attachment2);
            Track.it("Save, done.", "Save");
        } catch (FileNotFoundException e) {
            Dialogs.showMessage(getContext(), Strings.fileNotFound());
        } catch (Exception e) {
            Track.it(e);
            ErrorActivity.showWithDetails(getContext(), e, "Save attachment.");
        }
    }

    private ContentResolver getResolver() {
        return getContext().getContentResolver();
    }

    private Context getContext() {
        return context;
    }
}
