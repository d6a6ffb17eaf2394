/*
 * Uploads locally edited drafts to each account's drafts folder on the server. For an account with
 * a drafts folder, every draft with no recorded error and not excluded by UploadFilter gets its
 * external attachments copied to the cache and its signature filled in, is composed into a MIME
 * file and appended, after its previous server copy is queued in DeletedDrafts; its remote fields
 * are then updated. Accounts without a drafts folder have all remote copies queued for deletion
 * and unlinked. Failures stay in DraftErrors until a reconnect clears them and wakes the loop.
 */
package com.elmelia.drafts;

import android.net.Uri;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.Dependencies;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.FileIoUtils;
import com.jalnetor.commons.utils.HtmlSpannables;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.filebrowser.content.UriStreams;
import com.google.inject.Inject;
import com.elmelia.AccountAddresses;
import com.elmelia.IdHolder;
import com.elmelia.Task;
import com.elmelia.activity.addressbook.GroupRepository;
import com.elmelia.download.AttachmentUtils;
import com.elmelia.errors.ErrorInfo;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mail.ComposeModel;
import com.elmelia.mail.ComposeModelBuilder;
import com.elmelia.mail.MimeComposer;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.models.AttachmentStore;
import com.elmelia.models.Folder2;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.MessageDao;
import com.elmelia.models.MessageDetails;
import com.elmelia.models.TempFileStore;
import com.elmelia.operations.AccountOperation;
import com.elmelia.preferences.AccountPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;
import javax.mail.util.SharedFileInputStream;

public class DraftsUploader {
    private EventBus2 eventBus;
    private MessageDao draftsDb;
    private Folder2 messages;
    private EventDispatcher networkMonitor;
    private DeletedDrafts remoteDrafts;
    private SignalLoop uploadLoop;

    /**
     * The network listener is registered before start(); a connect event before the loop runs
     * counts down its latch, so the first pass is followed straight away by a second.
     */
    @Inject
    public DraftsUploader() {
        eventBus = new EventBus2();
        draftsDb = Dependencies.get(MessageDao.class);
        messages = FolderFactory.get();
        networkMonitor = Dependencies.get(EventDispatcher.class);
        remoteDrafts = Dependencies.get(DeletedDrafts.class);
        uploadLoop = new DraftsUploaderLoop(this);

        registerListener();
    }

    public void start() {
        uploadLoop.start();
    }

    /**
     * Only wakes the loop for another pass; the loop thread keeps running afterwards.
     */
    public void stop() {
        uploadLoop.signal();
    }

    private void registerListener() {
        networkMonitor.register(eventBus, new NetworkListener(this));
    }

    /**
     * Clearing DraftErrors lets findUnsentDraftIds pick up drafts that failed before, and the
     * signal runs a pass to retry them.
     */
    protected void onConnected() {
        DraftErrors.clear();

        stop();
    }

    final void uploadPendingDrafts() {
        for (String accountId : AccountAddresses.getAccounts()) {
            String draftsFolderId = getDraftsFolder(accountId);

            // With no drafts folder, every server copy is queued in DeletedDrafts with its message
            // id, remote fields are cleared and saved by one updateAll, and nothing is uploaded
            // for the account.
            if (draftsFolderId == null) {
                List<MessageDetails> drafts = draftsDb.getRemoteDrafts(accountId);
                if (!CollectionUtils.isEmpty(drafts)) {
                    for (MessageDetails draft : drafts) {
                        remoteDrafts.add(draft.remoteAccount, draft.remoteFolder, draft.remoteUid, draft.remoteMessageId);

                        draft.remoteAccount = null;
                        draft.remoteFolder = null;
                        draft.remoteUid = null;

                    }
                    draftsDb.updateAll(drafts);
                }
                continue;
            }

            List<Integer> localDraftIds = findUnsentDraftIds(accountId);
            for (Integer id : localDraftIds) {
                // The entry is the record whose remote fields and revision get updated, the
                // details supply the content to compose; if either is missing the draft is
                // skipped.
                MessageDetails unsent = loadDraftFromStore(id);
                if (unsent == null) {
                    continue;
                }

                MessageDetails stored = loadDraft(id);
                if (stored == null) {
                    continue;
                }

                try {
                    uploadDraft(accountId, draftsFolderId, stored, unsent);
                } catch (Exception e) {
                    DraftErrors.put(stored.id, new ErrorInfo(e));
                    Track.it(e);
                    continue;
                }
            }
        }
    }

    private String getDraftsFolder(String accountId) {
        AccountPreferences preferences = getAccountPreferences(accountId);
        return preferences.draftsFolder;
    }

    /**
     * Returns the account's Folder2 ids minus those with a recorded error or excluded by
     * UploadFilter.
     */
    private List<Integer> findUnsentDraftIds(String accountId) {
        List<Integer> result = CollectionUtils.newList();
        List<Integer> localDraftIds = messages.getIds(accountId);
        for (Integer id : localDraftIds) {
            if (DraftErrors.get(id) != null) {
                continue;
            }
            if (UploadFilter.excludes(id)) {
                continue;
            }
            result.add(id);
        }
        return result;
    }

    /**
     * Attachments and signature are prepared before composing, and the old server copy is queued
     * before the new one is appended. Example: attempt 1 fails, storing remoteMessageId M and
     * remoteUid null; attempt 2 reuses M and on success stores the new UID, clears remoteMessageId
     * and sets uploadedRevision to the stored revision.
     */
    private void uploadDraft(String accountId, String draftsFolderId, MessageDetails stored, MessageDetails unsent) throws Exception {
        DraftsLog.log("[drafts uploader] process. %s, %s, draft.id = %s, remoteDraftUid = %s", accountId, draftsFolderId, stored.id, stored.remoteUid);

        uploadAttachments(stored);
        applySignature(stored);

        String uploadFileName = computeMessageId(stored);
        // A non-null remoteUid means an earlier upload exists on the server; it is queued for
        // deletion with no message id.
        if (unsent.remoteUid != null) {
            remoteDrafts.add(unsent.remoteAccount, unsent.remoteFolder, unsent.remoteUid, null);
        }
        String messageId = unsent.remoteMessageId;
        if (messageId == null) {
            messageId = MailUtils.newMessageId();
        }
        Task appended;
        try {
            appended = appendDraft(accountId, uploadFileName, draftsFolderId, messageId);
        } catch (Exception e) {
            unsent.uploadedRevision = unsent.uploadedRevision;
            unsent.remoteAccount = accountId;
            unsent.remoteFolder = draftsFolderId;
            unsent.remoteUid = null;
            unsent.remoteMessageId = messageId;
            draftsDb.update(unsent);

            throw e;
        } finally {
            // The temp MIME file is deleted whether or not the append succeeded.
            MailUtils.deleteFile(new File(uploadFileName));
        }

        unsent.uploadedRevision = stored.revision;
        unsent.remoteAccount = accountId;
        unsent.remoteFolder = draftsFolderId;
        unsent.remoteUid = IdHolder.of(appended.result);
        unsent.remoteMessageId = null;
        draftsDb.update(unsent);
    }

    /**
     * Only attachments whose path UriUtils.isExternal accepts are copied; the first failure goes
     * to AttachmentErrors and stops the loop. The finally hands AttachmentStore.replace the
     * attachments copied so far, even after a failure.
     */
    private void uploadAttachments(MessageDetails draft) throws Exception {
        List<Attachment2> uploaded = CollectionUtils.newList();

        try {
            for (Attachment2 attachment : draft.attachments) {
                boolean uploadedOnCloud = UriUtils.isExternal(attachment.path);
                if (uploadedOnCloud) {
                    try {
                        uploadAttachment(attachment);
                    } catch (Exception e) {
                        AttachmentErrors.put(attachment.id, new ErrorInfo(e));
                        throw e;
                    }
                    uploaded.add(attachment);
                }
            }
        } finally {
            Dependencies.get(AttachmentStore.class).replace(draft.id, uploaded);
        }
    }

    /**
     * Copies the URI content into a new cache file, closing the stream even on failure, then takes
     * type, name and size from UriInfo and points the path at that file.
     */
    private void uploadAttachment(Attachment2 attachment) throws IOException, CloudException {
        Uri uri = Uri.parse(attachment.path);
        File cacheDirectory = AttachmentUtils.getCacheFile(AttachmentUtils.newFileName());
        InputStream is = UriStreams.open(uri);
        try {
            FileIoUtils.copy(is, cacheDirectory);
        } finally {
            is.close();
        }

        UriInfo info = UriUtils.getInfo(uri);
        attachment.mimeType = info.mimeType;
        attachment.fileName = info.fileName;
        attachment.size = (int) info.size;
        attachment.path = MailUtils.toUri(cacheDirectory);
    }

    /**
     * Saves the composed message through TempFileStore and returns the file name that appendDraft
     * reads back.
     */
    private String computeMessageId(MessageDetails draft) throws AddressException, MessagingException, IOException {
        MimeMessage message = buildMimeMessage(draft);

        TempFileStore tempFileStore_ = Dependencies.get(TempFileStore.class);
        return tempFileStore_.save(message);
    }

    /**
     * The placeholder gets the HTML-converted signature in html and the raw one in text; a null
     * signature or null part is left unchanged.
     */
    private void applySignature(MessageDetails draft) {
        if (draft.signature != null) {
            String signature = draft.signature;
            String html = HtmlSpannables.toHtml(signature);

            if (draft.html != null) {
                draft.html = draft.html.replace("{{elmelia.signature}}", html);
            }

            if (draft.text != null) {
                draft.text = draft.text.replace("{{elmelia.signature}}", signature);
            }
        }
    }

    private MimeMessage buildMimeMessage(MessageDetails draft) throws AddressException, MessagingException, IOException {
        ComposeModel model = new ComposeModelBuilder(Dependencies.get(GroupRepository.class)).build(draft);

        if (model.plain.content != null) {
            // Non-breaking spaces in the plain part become ordinary spaces; both parts are then
            // marked UTF-8.
            model.plain.content = model.plain.content.replace('\u00A0' /* hard space */, ' ');
        }

        model.html.charset = "utf-8";
        model.plain.charset = "utf-8";
        MimeMessage message = MimeComposer.compose(model);
        return message;
    }

    /**
     * Reads the temp file back, sets the chosen Message-ID and runs an append task through
     * AccountOperation; a task error is thrown via throwError, and the stream is closed in every
     * case.
     */
    protected Task appendDraft(String accountId, String uploadFileName, String draftsFolderId, String messageId) throws Exception {
        MimeMessage message;
        SharedFileInputStream is = new SharedFileInputStream(uploadFileName);
        try {
            message = MailUtils.parse(is);
            message.setHeader("Message-ID", messageId);

            Task upload = MailTasks.append(message, draftsFolderId);

            AccountOperation operation_ = new AccountOperation(accountId);
            Task appended = operation_.run(upload);
            if(appended.error != null) {
                appended.throwError();
                return appended;
            }
            return appended;
        } finally {
            is.close();
        }
    }

    /**
     * Follows accountToReuse one step to another account's preferences, falling back to the
     * account's own if that lookup returns null.
     */
    private AccountPreferences getAccountPreferences(String accountId) {
        AccountPreferences preferences = AccountPreferences.get(accountId);
        if (preferences.accountToReuse != null) {
            preferences = AccountPreferences.get(preferences.accountToReuse);
            if (preferences == null) {
                preferences = AccountPreferences.get(accountId);
            }
        }
        return preferences;
    }

    private MessageDetails loadDraft(int id) {
        return messages.loadDetails(Integer.toString(id));
    }

    private MessageDetails loadDraftFromStore(int id) {
        return messages.loadEntry(Integer.toString(id));
    }
}
