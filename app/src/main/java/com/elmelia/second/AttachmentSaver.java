/*
 * Writes one piece of content, supplied by a subclass through saveTo, to the destination named by
 * a Task. For a remote task URI the content goes to a temporary file, which is then handed on
 * through MessageHelper.downloadAttachment and deleted. Otherwise it is written as
 * task.attachmentName inside the directory taken from the URI path, after a check that the name
 * stays inside that directory.
 */
package com.elmelia.second;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.UriUtils;
import com.elmelia.Task;
import com.elmelia.download.AttachmentUtils;

import java.io.File;
import java.io.IOException;

import javax.mail.MessagingException;

// Does its whole work in the constructor.
abstract class AttachmentSaver {
    /**
     * saveTo runs from this constructor, before any subclass field initializers, so an
     * implementation must not depend on its own fields.
     */
    public AttachmentSaver(Task task) throws MessagingException {
        if (UriUtils.isRemote(task.uri)) {
            File t = AttachmentUtils.createTempFile();
            try {
                saveTo(t);
                MessageHelper.downloadAttachment(task, t);
            } finally {
                // Runs even when saveTo or the upload throws, so the temporary file is removed on
                // failure as well.
                CommonHelpers.deleteFile(t);
            }
        } else {
            // Local storage.
            File dir = new File(task.uri.getPath());
            File target = new File(dir, task.attachmentName);
            checkInside(dir, target);
            saveTo(target);
        }
    }

    private static void checkInside(File dir, File target) throws MessagingException {
        try {
            String base = new File(dir, ".").getCanonicalPath();
            // Appending the separator stops sibling names from matching: with base /a/b the prefix
            // is /a/b/, so /a/bc/x is rejected, and so is /a/x from an attachment name of ../x.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (!target.getCanonicalPath().startsWith(prefix)) {
                throw new MessagingException("Invalid file name: " + target.getName());
            }
        } catch (IOException e) {
            throw new MessagingException(null, e);
        }
    }

    protected abstract void saveTo(File file) throws MessagingException;
}
