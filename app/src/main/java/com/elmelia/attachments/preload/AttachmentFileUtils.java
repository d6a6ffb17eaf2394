/*
 * Moves attachment content between message parts, temporary files and the attachment store.
 * Content is first copied raw into a staging file by copyContent. It is then either copied as is,
 * for hidden parts, or run through the part's transfer decoding into a second file.
 * prepareDownload and cacheAll record the resulting file, a local flag and a timestamp on the
 * Attachment2, while restoreCached serves a file recorded earlier. The store is looked up through
 * ServiceLocator on each use rather than held, and only restoreCached and replaceAttachments write
 * to a store; the other methods leave saving the updated records to their callers.
 */
package com.elmelia.attachments.preload;

import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.MessageInfo;
import com.elmelia.callbacks.PartialAttachmentStore;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;

public class AttachmentFileUtils {

    /**
     * Resolved anew on every call, so the service must be registered before any method here that
     * reads or saves a record runs.
     */
    private static PartialAttachmentStore store() {
        return ServiceLocator.getService(PartialAttachmentStore.class);
    }

    public static Attachment2 loadAttachment(int id) {
        return store().findById(id);
    }

    /**
     * Falls back to the undecoded stream when the decoder knows no such encoding, or the part
     * names none (7bit, as RFC 2045 has it).
     */
    public static InputStream decodeStream(InputStream iss, String contentTransferEncoding) {
        InputStream contentStream;
        try {
            contentStream = contentTransferEncoding == null ? null : MimeUtility.decode(iss, contentTransferEncoding);
        } catch (MessagingException e) {
            contentStream = null;
        }
        return contentStream == null ? iss : contentStream;
    }

    /**
     * An empty attachment list returns at once and leaves the stored records and their files
     * untouched. Otherwise the old records' files are deleted first, then every new attachment not
     * yet cached is downloaded into a temp file; if that download throws, the old files are
     * already gone while their records remain.
     */
    public static void replaceAttachments(PartialAttachmentStore repository, int messageId, MessageInfo emailInfo) throws FileNotFoundException, MessagingException, IOException {
        if (emailInfo.attachments.size() == 0) {
            return;
        }

        List<Attachment2> list = repository.listByMessageId(messageId);
        for (Attachment2 a : list) {
            if (a.localPath != null) {
                AttachmentHelper.deletePath(a.localPath);
            }
        }

        cacheAll(emailInfo.attachments);

        // Every id is reset to -1, whatever it carried, before the old rows are deleted and the
        // new list is attached under messageId.
        for (Attachment2 a : emailInfo.attachments) {
            a.id = -1;
        }

        repository.deleteByMessageId(messageId);
        repository.attachToMessage(messageId, emailInfo.attachments);
    }

    /**
     * Does nothing when the target is already local. fromRecipient supplies the content and
     * toTarget receives the result. They may be the same object, as in copyAll, because content is
     * read from stream, contentUri or bodyPart and never from localPath.
     */
    public static void prepareDownload(Attachment2 fromRecipient, Attachment2 toTarget, OnCopyProgress progress, BreakFlag breakFlag) throws FileNotFoundException, PausedException, MessagingException, IOException {
        if (toTarget.local) {
            return;
        }

        File pathFrom;
        File pathTo;

        // The raw staging file reuses the target's previous localPath when it has one, so a stale
        // file at that path is overwritten rather than left behind.
        if (toTarget.localPath != null) {
            pathFrom = new File(toTarget.localPath);
        } else {
            pathFrom = AttachmentDirs.newTempFile();
        }
        // localPath points at the staging file while downloading, so if the download throws the
        // record names that partial file and local stays false.
        toTarget.localPath = pathFrom.getAbsolutePath();
        toTarget.date = AppHelper.now();
        // Deleting first matters because copyContent appends: a leftover file would otherwise keep
        // its old bytes ahead of the new content.
        AppHelper.deleteFile(pathFrom);
        pathTo = AttachmentDirs.newTempFile();

        downloadAndDecode(fromRecipient, pathFrom, pathTo, progress, breakFlag);

        // Only after a full download and decode is the target marked local and pointed at the
        // decoded file; the raw staging file is removed afterwards.
        toTarget.local = true;
        toTarget.localPath = pathTo.getAbsolutePath();
        toTarget.date = AppHelper.now();

        AttachmentHelper.deleteFile(pathFrom);
    }

    /**
     * Writes the decoded content straight to target without touching any Attachment2 field; the
     * raw copy lives in a temp file that is deleted afterwards, but stays on disk if downloading
     * or decoding throws.
     */
    public static void downloadToFile(Attachment2 a, File target, OnCopyProgress progress, BreakFlag breakFlag) throws FileNotFoundException, IOException, PausedException, MessagingException {
        File pathFrom = AttachmentDirs.newTempFile();
        downloadAndDecode(a, pathFrom, target, progress, breakFlag);
        AttachmentHelper.deleteFile(pathFrom);
    }

    /**
     * Hidden parts are copied unchanged; every other part goes through its transferEncoding, and a
     * null or unknown encoding also yields an unchanged copy by way of decodeStream.
     */
    private static void downloadAndDecode(Attachment2 a, File pathFrom, File pathTo, OnCopyProgress progress, BreakFlag breakFlag) throws FileNotFoundException, IOException, PausedException, MessagingException {
        copyContent(a, pathFrom, progress, breakFlag);

        if (a.hidden) {
            IoUtils.copyFile(pathFrom, pathTo);
        } else {
            decodeAttachment(pathFrom, pathTo, a.transferEncoding);
        }
    }

    public static void decodeAttachment(File pathFrom, File pathTo, String transferEncoding) throws FileNotFoundException, IOException {
        InputStream iss = AppHelper.openFileStream(pathFrom);
        try {
            InputStream contentStream = AttachmentFileUtils.decodeStream(iss, transferEncoding);
            IoUtils.writeStreamToFile(contentStream, pathTo);
        } finally {
            // The decoder returned by decodeStream reads from iss, so closing iss here releases
            // the source file even when writing fails midway.
            iss.close();
        }
    }

    /**
     * Uses the no-op progress and break flag, so the copy cannot be paused from outside; each
     * attachment is its own source and target, and ones already local are skipped.
     */
    public static void copyAll(List<Attachment2> attachments) throws FileNotFoundException, MessagingException, IOException {
        for (Attachment2 a : attachments) {
            prepareDownload(a, a, UiDefaults.EMPTY_COPY_PROGRESS, UiDefaults.NO_BREAK_FLAG);
        }
    }

    /**
     * Returns false for a null or non-local attachment, with no store write. Otherwise the record
     * is saved with a fresh date before the cached file is copied, so the date is stored even if
     * the copy throws. A null target only refreshes the date.
     */
    public static boolean restoreCached(Attachment2 attachment, File target) throws IOException {
        if (attachment == null || !attachment.local) {
            return false;
        }

        // Refresh the attachment's timestamp.
        attachment.date = AppHelper.now();
        store().save(attachment);

        if (target != null) {
            IoUtils.copyFile(new File(attachment.localPath), target);
        }
        return true;
    }

    /**
     * Appends to path, so callers pass an empty or new file. The source is the body part for
     * hidden parts, then stream if set (read anew from the body part when there is one: a part a
     * cached message hands to a later view has its stream read already), otherwise contentUri
     * opened as a file path.
     */
    public static void copyContent(Attachment2 a, File path, OnCopyProgress progress, BreakFlag breakFlag) throws FileNotFoundException, MessagingException, IOException, PausedException {
        if (a.hidden) {
            AppHelper.saveAttachment(a.bodyPart, path);
        } else {
            if (a.stream != null) {
                IoUtils.appendStreamToFile(a.bodyPart != null ? a.bodyPart.getRawInputStream() : a.stream, path, progress, breakFlag);
            } else {
                java.io.InputStream in = AppHelper.openFileStream(new java.io.File(a.contentUri));
                try {
                    IoUtils.appendStreamToFile(in, path, progress, breakFlag);
                } finally {
                    in.close();
                }
            }
        }
    }

    /**
     * Attachments flagged cached are skipped; the rest are downloaded and decoded into fresh temp
     * files and marked local with the new path and date. The cached flag itself is not set, and
     * nothing is saved to the store here.
     */
    public static void cacheAll(List<Attachment2> attachments) throws FileNotFoundException, MessagingException, IOException {
        for (Attachment2 attachment : attachments) {

            if (attachment.cached) {
                continue;
            }

            File localPath = AttachmentDirs.newTempFile();
            AppHelper.deleteFile(localPath);
            downloadToFile(attachment, localPath, UiDefaults.EMPTY_COPY_PROGRESS, UiDefaults.NO_BREAK_FLAG);
            attachment.localPath = localPath.getAbsolutePath();
            attachment.local = true;
            attachment.date = AppHelper.now();
        }
    }

}
