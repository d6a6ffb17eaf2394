/*
 * Saves one attachment of an IMAP message to the request's destination file. A cached local copy
 * found by id is served first. Otherwise the message is taken from the task's slots or fetched.
 * The attachment is then downloaded into its stored record when the record exists, attachments are
 * kept on the SD card and the folder check passes; in every other case it is decoded straight to
 * the destination.
 */
package com.elmelia.attachments.preload;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.callbacks.PartialAttachmentStore;
import com.elmelia.checks.FolderNames;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.models.AttachmentSlots;
import com.elmelia.second.MailOperations;
import com.elmelia.download.AttachmentDirs;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class ImapSaveAttachmentCommand {

    private PartialAttachmentStore store;

    private Task request;
    private java.io.File destination;
    private MailOperations service;

    public ImapSaveAttachmentCommand(MailOperations service, Task task) {
        this.service = service;
        request = task;

        destination = request.file;
        store = ServiceLocator.getService(PartialAttachmentStore.class);

        AttachmentDirs.getCacheDir().mkdirs();
    }

    private Message fetchContent() throws MessagingException, ObjectIsGoneException {
        Task contentTask = new Task(TaskType.Content);
        contentTask.tag = request.tag;
        contentTask.callback = request.callback;
        contentTask.isCanceledFlag = true;
        return service.fetchMessage(contentTask.tag, contentTask.callback, contentTask.isCanceledFlag, contentTask).sourceMessage;
    }

    public void execute() throws IOException, MessagingException, ObjectIsGoneException {
        Track.me("Embedded", "[SaveAttachmentCommandImap] run()");

        // request.maxRetries is used as the id of the stored attachment; a null result makes
        // restoreCached return false.
        final Attachment2 existingAttachment = AttachmentFileUtils.loadAttachment(request.maxRetries);

        if (AttachmentFileUtils.restoreCached(existingAttachment, destination)) {
            Track.me("Embedded", "[SaveAttachmentCommandImap] run() / saveCachedAttachment() succeeded / return");
            return;
        }

        AttachmentSlots slots = request.info;

        Message message;
        // When the task carries slots, a parsed message in slot 0 is reused. If slot 0 is empty
        // and the request is complete, the fetched message is written to a cache file, parsed back
        // and stored in slot 0 with its file, so later runs with the same slots skip the fetch.
        // Otherwise the message is fetched each time.
        if (slots != null) {
            MimeMessage m = slots.messages[0];
            if (m != null) {
                message = m;
            } else {
                if (request.isComplete) {
                    // Keep a parsed copy of the full message for later reuse.
                    Message fetched = fetchContent();
                    File path = AppHelper.getCacheDir();
                    AppHelper.writeMessageToFile(fetched, path);
                    slots.files[0] = path;
                    m = AppHelper.parseMimeFile(path.getPath());
                    slots.messages[0] = m;
                    message = m;
                } else {
                    message = fetchContent();
                }
            }
        } else {
            message = fetchContent();
        }

        List<Attachment2> recipients = AppHelper.getAttachments(message);

        boolean isEmbedded = FolderNames.isVisibleFolder(request.folderName, request.tag);
        boolean isEmbeddedOnSdCard = existingAttachment == null ? false : isEmbedded;

        // Needs both the keep-on-SD-card setting and an existing record whose folder passes
        // isVisibleFolder; the part is then matched by the record's own name and hidden flag.
        if (AttachmentHelper.isKeepOnSdcard() && isEmbeddedOnSdCard) {
            Attachment2 recipient = AttachmentHelper.findAttachment(recipients, existingAttachment.name, existingAttachment.hidden);

            try {
                AttachmentFileUtils.prepareDownload(recipient, existingAttachment, request.copyProgress, request.breakFlag);
            } finally {
                store.save(existingAttachment);
            }

            if (destination != null) {
                IoUtils.copyFile(new File(existingAttachment.localPath), destination);
            }
        } else {
            // Otherwise the part is selected by the request's attachment name and isPreloaded flag
            // and decoded directly to destination, leaving the store unchanged.
            Attachment2 selectedRecipient = AttachmentHelper.findAttachment(recipients, request.attachmentName, request.isPreloaded);
            AttachmentFileUtils.downloadToFile(selectedRecipient, destination, request.copyProgress, request.breakFlag);
        }

        Track.me("Embedded", "[SaveAttachmentCommandImap] run() / return");
    }


}
