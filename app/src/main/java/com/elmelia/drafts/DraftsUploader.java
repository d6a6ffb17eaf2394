/*
 * Uploads locally stored drafts to each Gmail account's remote drafts folder. A PendingTaskLoop
 * runs processAll and is driven by start, wake, refresh and network reconnection. Each draft that
 * is not open for editing and has no cached error gets its external attachments copied locally. It
 * is then serialized to a temp file and appended remotely, and its previous remote copy is queued
 * in PendingDeletes. Failures go into DraftErrorCache, which keeps the draft out of later passes
 * until a reconnect clears connection errors.
 */
package com.elmelia.drafts;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.network.NetworkConnectedListener;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.FileInfo;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.filebrowser.cloud.CloudFileHelper;
import com.google.inject.Inject;
import com.elmelia.AccountUtils;
import com.elmelia.IdHolder;
import com.elmelia.Task;
import com.elmelia.activity.messagecompose.DraftStorage;
import com.elmelia.checks.MessageBuilder;
import com.elmelia.checks.MessageParamsBuilder;
import com.elmelia.checks.OutgoingParams;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.errors.ErrorContext;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.models.AttachmentRepository;
import com.elmelia.models.ComposeState;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDao;
import com.elmelia.models.MessageFolder;
import com.elmelia.models.TempMessageFiles;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;
import javax.mail.util.SharedFileInputStream;

public class DraftsUploader {

    private EventBus networkWatcher;
    private EventBus2 events;

    private MessageDao draftStore;
    private MessageFolder messageStore;
    private PendingDeletes pendingDeletes;

    /**
     * Each step of the loop runs a full processAll over every Gmail account.
     */
    private PendingTaskLoop folderListener = new PendingTaskLoop() {
        @Override
        public void step() {
            processAll();
        }
    };

    @Inject
    public DraftsUploader() {
        networkWatcher = CommonHelpers.getServiceLocator();
        events = CommonHelpers.newEventBus();
        draftStore = ServiceLocator.getService(MessageDao.class);
        messageStore = LocalFolders.getDraftsFolder();
        pendingDeletes = ServiceLocator.getService(PendingDeletes.class);

        subscribe();
    }

    private ComposeState getDraft(int id) {
        return messageStore.getMessageByUid(id + "");
    }

    /**
     * Ids come from the drafts folder for the account; a draft is left out while it has an entry
     * in DraftErrorCache or is marked as being edited.
     */
    private List<Integer> getDraftIdsToUpload(String account) {
        List<Integer> ids = CommonHelpers.newArrayList();

        List<Integer> all = messageStore.getMessageIdsByUid(account);
        for (Integer id : all) {
            ErrorContext ei = DraftErrorCache.getError(id);
            if (ei != null) {
                continue;
            }

            if (DraftEditing.contains(id)) {
                continue;
            }

            ids.add(id);
        }
        return ids;
    }

    /**
     * Copies each attachment whose contentUri is external into local storage and rewrites its
     * metadata. A failure records the error under the attachment id and rethrows. The finally
     * block still saves the attachments already copied, so their rewritten fields are kept even
     * when a later one fails.
     */
    private void uploadAttachments(ComposeState p) throws Exception {
        List<Attachment2> modified = CommonHelpers.newArrayList();
        try {
            for (Attachment2 attachment : p.attachments) {
                boolean outside = UriUtils.isExternal(attachment.contentUri);
                if (!outside) {
                    continue;
                }

                try {
                    uploadAttachment(attachment);
                } catch (Exception e) {
                    ErrorContext errorContext = new ErrorContext(e);
                    DraftErrorRegistry.putError(attachment.id, errorContext);
                    throw e;
                }

                modified.add(attachment);
            }
        } finally {
            AttachmentRepository attachments = ServiceLocator.getService(AttachmentRepository.class);
            attachments.saveAll(p.id, modified);
        }
    }

    /**
     * Streams the cloud file into a new draft storage path, then fills content type, name and size
     * from the source URI and points contentUri at the local copy; the stream is closed even if
     * writing fails.
     */
    private void uploadAttachment(Attachment2 attachment) throws Exception {
        Uri uri = Uri.parse(attachment.contentUri);

        DraftStorage.Paths paths = DraftStorage.create();

        InputStream inputStream = CloudFileHelper.openFile(uri);
        try {
            IoUtils.writeStreamToFile(inputStream, paths.dir);
        } finally {
            inputStream.close();
        }

        FileInfo result = UriUtils.getFileInfo(uri);

        attachment.contentType = result.contentType;
        attachment.fileName = result.fileName;
        attachment.index = (int) result.size;
        attachment.contentUri = AppHelper.toPathString(paths.dir);
    }

    /**
     * processAll passes the draft from getDraft as pCloud and the one from loadDraft as pLocal.
     * pCloud supplies the content, while pLocal records the remote location: the account in
     * messageId, the folder in inReplyTo and the remote uid in references.
     */
    private void uploadDraft(String account, String remotePath, ComposeState pCloud,
                             ComposeState pLocal) throws Exception {
        DraftsLog.log("[drafts uploader] process. %s, %s, draft.id = %s, remoteDraftUid = %s", account, remotePath, pCloud.id,
                pCloud.references);

        uploadAttachments(pCloud);
        applySignature(pCloud);

        String tempFile = serializeMessage(pCloud);

        // the previous remote copy gets replaced, so it is scheduled for deletion
        if (pLocal.references != null) {
            pendingDeletes.addPendingDeleteFull(pLocal.messageId, pLocal.inReplyTo, pLocal.references, null);
        }

        // A Message-ID left in threadId by a failed attempt is reused, so a retry uploads under
        // the same Message-ID.
        String messageId = pLocal.threadId;
        if (messageId == null) {
            messageId = AppHelper.generateMessageId();
        }

        Task result;

        try {
            result = buildMessage(account, tempFile, remotePath, messageId);
        } catch (Exception ex) {
            pLocal.encoding = pLocal.encoding;
            pLocal.messageId = account;
            pLocal.inReplyTo = remotePath;
            pLocal.references = null;
            pLocal.threadId = messageId;

            draftStore.saveDraft(pLocal);

            throw ex;
        } finally {
            AppHelper.cacheFile(new File(tempFile));
        }

        // On success the uid returned by the upload becomes the remote uid and threadId is
        // cleared, since the copy can now be addressed by uid.
        pLocal.encoding = pCloud.priority;
        pLocal.messageId = account;
        pLocal.inReplyTo = remotePath;
        pLocal.references = IdHolder.getValue(result.callback);
        pLocal.threadId = null;

        draftStore.saveDraft(pLocal);
    }

    private ComposeState loadDraft(int id) {
        return messageStore.findMessage(id + "");
    }

    private String serializeMessage(ComposeState pCloud) throws AddressException,
            MessagingException, IOException {
        MimeMessage message = buildMimeMessage(pCloud);

        TempMessageFiles tempMessageFiles = ServiceLocator.getService(TempMessageFiles.class);
        return tempMessageFiles.saveToTempFile(message);
    }

    /**
     * The {{elmelia.signature}} placeholder becomes the normalized HTML in displayName and the
     * raw signature in email.
     */
    private void applySignature(ComposeState pCloud) {
        if (pCloud.mimeType != null) {
            String signature = pCloud.mimeType;
            String formattedSignature = HtmlUtils.normalizeHtml(signature);
            if (pCloud.displayName != null) {
                pCloud.displayName = pCloud.displayName.replace("{{elmelia.signature}}", formattedSignature);
            }
            if (pCloud.email != null) {
                pCloud.email = pCloud.email.replace("{{elmelia.signature}}", signature);
            }
        }
    }

    /**
     * Non-breaking spaces in the plain part become ordinary spaces, and both parts are labeled
     * utf-8 before the MIME message is built.
     */
    private MimeMessage buildMimeMessage(ComposeState pCloud) throws AddressException,
            MessagingException, IOException {
        OutgoingParams params = new MessageParamsBuilder().createParams(pCloud);
        if (params.plainPart.first != null) {
            params.plainPart.first = params.plainPart.first.replace('\u00A0', ' ');
        }
        params.htmlPart.second = "utf-8";
        params.plainPart.second = "utf-8";
        return MessageBuilder.build(params);
    }

    private void subscribe() {
        NetworkConnectedListener connectedListener = new NetworkConnectedListener() {
            @Override
            public void onConnected() {
                DraftsUploader.this.onConnected();
            }
        };

        networkWatcher.register(events, connectedListener);
    }

    /**
     * Runs over every Gmail account. For an account without a remote drafts folder, each stored
     * draft's remote copy is queued for deletion, by uid or by the Message-ID in threadId. Its
     * remote fields are then cleared in one batch update; addPendingDeleteFull ignores drafts with
     * no account or path, so drafts never uploaded are only cleared. Otherwise each eligible draft
     * is uploaded, and a draft missing from either lookup is skipped.
     */
    void processAll() {
        List<String> gmails = AccountUtils.getGmailAccounts();
        for (String account : gmails) {
            String remotePath = AppHelper.getDraftsFolder(account);
            if (remotePath == null) {
                // no drafts folder: schedule the remote copies for deletion and detach the local drafts
                List<ComposeState> notSent = draftStore.selectDraftsByAccount(account);
                if (CommonHelpers.isNullOrEmptyList(notSent)) {
                    continue;
                }

                for (ComposeState notSentDraft : notSent) {
                    pendingDeletes.addPendingDeleteFull(notSentDraft.messageId, notSentDraft.inReplyTo, notSentDraft.references,
                            notSentDraft.threadId);

                    notSentDraft.messageId = null;
                    notSentDraft.inReplyTo = null;
                    notSentDraft.references = null;
                }

                draftStore.updateRemoteDrafts(notSent);

                continue;
            }

            List<Integer> ids = getDraftIdsToUpload(account);
            for (Integer id : ids) {
                ComposeState pCloud = loadDraft(id);
                if (pCloud == null) {
                    continue;
                }

                ComposeState pLocal = getDraft(id);
                if (pLocal == null) {
                    continue;
                }

                try {
                    uploadDraft(account, remotePath, pLocal, pCloud);
                } catch (Exception ex) {
                    ErrorContext errorContext = new ErrorContext(ex);
                    // The error is recorded against the draft and the loop moves on to the next
                    // one.
                    DraftErrorCache.putError(pLocal.id, errorContext);
                    Track.it(ex);
                }
            }
        }
    }

    /**
     * Parses the temp file, stamps the chosen Message-ID and runs the upload command synchronously
     * for the account. An error stored on the result is rethrown, and the file stream is closed
     * either way.
     */
    protected Task buildMessage(String account, String tempFile, String path, String uid) throws Exception {
        SharedFileInputStream stream = new SharedFileInputStream(tempFile);
        try {
            MimeMessage message = AppHelper.parseMessage(stream);
            AppHelper.setMessageId(message, uid);

            Task command = CommandFactory.mailUpload(message, path);
            ServiceFacade facade = new ServiceFacade(account);

            Task result = facade.syncCall(command);
            if (result.error != null) {
                result.rethrowError();
            }

            return result;
        } finally {
            stream.close();
        }
    }

    public void start() {
        folderListener.start();
    }

    public void wake() {
        folderListener.wake();
    }

    public void refresh() {
        folderListener.runNow();
    }

    /**
     * Connection-error entries are removed before waking the loop, so drafts that failed only for
     * lack of network are picked up on this pass.
     */
    protected void onConnected() {
        DraftErrorCache.removeCompleted();
        wake();
    }

}
