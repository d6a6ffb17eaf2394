/*
 * Turns incoming report emails into stored delivery and read-receipt records, and provides helpers
 * for outgoing mail. parseReceipts copies a report message to a temporary file and walks its
 * parts. It builds DispositionRecord rows, links them to the ID of the message being reported on,
 * and hands them to saveAll. saveAll persists the rows through the disposition service, then
 * notifies SentMessageListener once per row. requestDeliveryStatus and markUnsupported act on
 * outgoing SMTP messages; markUnsupported records a NotSupported row and reopens the matching
 * draft.
 */
package com.elmelia.receipts;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountTypes;
import com.elmelia.attachments.preload.AttachmentFileUtils;
import com.elmelia.checks.ContentTypes;
import com.elmelia.checks.MailUtils;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.helpers.AppHelper;
import com.elmelia.helpers.ContentTypeUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.models.ComposeState;
import com.elmelia.models.MessageDao;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;

public class DispositionReports {
    public static String toText(DispositionStatus d) {
        return d.toString();
    }

    /**
     * Returns the Message-ID of the sent message the report refers to. It returns null when the
     * message is not a delivery-status or disposition-notification report, or when no part names
     * that ID. Records are saved before it returns.
     */
    public static String parseReceipts(String accountEmail, Message message) throws MessagingException, IOException {
        MimeMessage mimeMessage = (MimeMessage) message;

        String contentTypeHeader = MailUtils.getFirstHeader(mimeMessage, "Content-Type");
        ContentType contentType = ContentTypeUtils.parseContentType(contentTypeHeader);
        if (contentType == null) {
            return null;
        }

        // Only report content types go further; report-type then chooses between a delivery status
        // notice and a read receipt, compared case-insensitively.
        if (!ContentTypes.isReport(contentType.getBaseType())) {
            return null;
        }

        String reportType = contentType.getParameter("report-type");

        boolean isDeliveryStatus = StringUtils.equalsIgnoreCase(reportType, "delivery-status");
        boolean isDispositionNotification = StringUtils.equalsIgnoreCase(reportType, "disposition-notification");

        if (!isDeliveryStatus && !isDispositionNotification) {
            return null;
        }

        if (message instanceof IMAPMessage) {
            IMAPMessage imapMessage = (IMAPMessage) message;
            // Peek mode lets JavaMail fetch the body from an IMAP server without setting the \Seen
            // flag on the report.
            imapMessage.setPeek(true);
        }

        // The message is written out and reparsed, so the part walk below works on a local copy;
        // the outer finally deletes this file on every exit, including exceptions.
        File tempFile = AttachmentDirs.createTempFile();
        try {
            {
                CommonHelpers.ensureParentDir(tempFile);
                AppHelper.writeMessageToFile(mimeMessage, tempFile);
            }
            MimeMessage message2 = AppHelper.loadMimeMessage(tempFile);
            String messageId = message2.getMessageID();
            Date messageDate = MailUtils.getMessageDate(message2);
            // A missing Date header falls back to the current time, so every record gets a
            // non-null date.
            if (messageDate == null) {
                messageDate = DateUtils.now();
            }
            List<DispositionRecord> receipts = CommonHelpers.newArrayList();

            // Tracks the sent message's ID as parts are read; later parts overwrite it, so the
            // last rfc822-headers part, message/rfc822 part or non-empty Original-Message-ID wins.
            String sentMessageId = null;
            List<Attachment2> attachments = AppHelper.getAttachments(message2);
            for (Attachment2 attachment : attachments) {
                InputStream stream = AttachmentFileUtils.decodeStream(attachment.stream, attachment.transferEncoding);
                try {
                    if (ContentTypes.isDeliveryStatus(attachment.contentType)) {
                        // One header group per recipient
                        DeliveryStatusReader dsnMessage = new DeliveryStatusReader(stream);

                        // A header group yields a record only if its Action maps to a known
                        // status. For example, Action: delivered gives Delivered, while an unknown
                        // action is logged and dropped.
                        for (int k = 0; k < dsnMessage.getCount(); k++) {
                            InternetHeaders h = dsnMessage.getHeaders(k);
                            String action = AppHelper.getHeaderValue(h, "Action");
                            String originalRecipient = AppHelper.getHeaderValue(h, "Original-Recipient");
                            String finalRecipient = AppHelper.getHeaderValue(h, "Final-Recipient");

                            String address = null;

                            if (!CommonHelpers.isNullOrEmptyString(originalRecipient)) {
                                address = cleanAddress(originalRecipient);
                            }

                            // Final-Recipient is checked after Original-Recipient, so it wins when
                            // both are present; for example, rfc822; user@host becomes user@host.
                            if (!CommonHelpers.isNullOrEmptyString(finalRecipient)) {
                                address = cleanAddress(finalRecipient);
                            }

                            DispositionStatus disposition = parseStatus(action);

                            if (disposition != null) {
                                DispositionRecord r = new DispositionRecord();
                                r.messageId = messageId;
                                // Still null here unless an earlier part supplied it; the loop
                                // after all parts fills it in.
                                r.sentMessageId = sentMessageId;
                                r.address = address;
                                r.disposition = disposition;
                                r.date = messageDate;
                                r.recipientDsn = AppHelper.headersToString(h);
                                receipts.add(r);
                            }

                        }
                    } else if (ContentTypes.isDispositionNotification(attachment.contentType)) {
                        // A read receipt is a single header block; its raw Disposition text goes
                        // into muaDisposition while the status enum stays null.
                        InternetHeaders h = new InternetHeaders(stream);
                        String disposition = AppHelper.getHeaderValue(h, "Disposition");
                        String originalRecipient = AppHelper.getHeaderValue(h, "Original-Recipient");
                        String finalRecipient = AppHelper.getHeaderValue(h, "Final-Recipient");
                        String sentMessageId3 = AppHelper.getHeaderValue(h, "Original-Message-ID");

                        String address = null;

                        if (!CommonHelpers.isNullOrEmptyString(originalRecipient)) {
                            address = cleanAddress(originalRecipient);
                        }

                        if (!CommonHelpers.isNullOrEmptyString(finalRecipient)) {
                            address = cleanAddress(finalRecipient);
                        }

                        {
                            // Unlike delivery-status groups, a read receipt always produces a
                            // record, even without recipient or disposition headers.
                            DispositionRecord r = new DispositionRecord();
                            r.messageId = messageId;
                            r.sentMessageId = sentMessageId3;
                            r.address = address;
                            r.muaDisposition = disposition;
                            r.date = messageDate;
                            r.recipientDsn = AppHelper.headersToString(h);
                            if (CommonHelpers.isNotNullOrEmpty(sentMessageId3)) {
                                sentMessageId = sentMessageId3;
                            }
                            receipts.add(r);
                        }
                    } else if (ContentTypes.isRfc822Headers(attachment.contentType)) {
                        MimeMessage message3 = new MimeMessage((Session) null, stream);
                        // The returned header block or full copy of the original message supplies
                        // the sent Message-ID.
                        sentMessageId = message3.getMessageID();
                    } else if (ContentTypes.isMessageRfc822(attachment.contentType)) {
                        MimeMessage message3 = new MimeMessage((Session) null, stream);
                        sentMessageId = message3.getMessageID();
                    }
                } finally {
                    // Each decoded part stream is closed even when parsing that part throws.
                    stream.close();
                }
            }

            // Gives records that had no Original-Message-ID of their own the final sentMessageId,
            // which may still be null.
            for (DispositionRecord r : receipts) {
                if (CommonHelpers.isNullOrEmptyString(r.sentMessageId)) {
                    r.sentMessageId = sentMessageId;
                }
            }

            saveAll(receipts);
            // Marks the sent message as having received a report, stamped with the report's date.
            AppHelper.getAccountModel().markDispositionReceived(sentMessageId, accountEmail, messageDate, false);
            return sentMessageId;
        } finally {
            CommonHelpers.deleteFile(tempFile);
        }
    }

    /**
     * Maps each report's own Message-ID to the sent message ID it refers to. A message that throws
     * is logged through Track and skipped. Non-reports and messages lacking either ID are also
     * skipped, and a repeated report ID keeps the last value.
     */
    public static Map<String, String> parseReceiptsForMessages(String accountEmail, List<Message> messages) throws MessagingException {
        Map<String, String> map = CommonHelpers.newHashMap();
        for (Message message : messages) {
            String sentMessageId = null;
            try {
                sentMessageId = DispositionReports.parseReceipts(accountEmail, message);
            } catch (Exception ex) {
                Track.it(ex);
            }
            if (CommonHelpers.isNullOrEmptyString(sentMessageId)) {
                continue;
            }
            MimeMessage mimeMessage = (MimeMessage) message;
            String receiptedMessageId = mimeMessage.getMessageID();
            if (CommonHelpers.isNullOrEmptyString(receiptedMessageId)) {
                continue;
            }
            map.put(receiptedMessageId, sentMessageId);
        }
        return map;
    }

    /**
     * Wraps one record in a list, so single saves follow the same persist-and-notify path as
     * saveAll.
     */
    public static void saveOne(DispositionRecord record) {
        List<DispositionRecord> records = CommonHelpers.listOf(record);
        saveAll(records);
    }

    /**
     * Asks the SMTP server for DSNs on success, failure and delay (1|2|4 = 7) and to return only
     * headers. These values match SMTPMessage's NOTIFY_SUCCESS, NOTIFY_FAILURE, NOTIFY_DELAY and
     * RETURN_HDRS.
     */
    public static void requestDeliveryStatus(SMTPMessage message) {
        final int SUCCESS = 0x01;
        final int FAILURE = 0x02;
        final int DELAY = 0x04;

        int notify = SUCCESS | FAILURE | DELAY;

        message.setNotifyOptions(notify);

        final int RETURN_HEADERS = 0x02;
        message.setReturnOption(RETURN_HEADERS);
    }

    /**
     * Persists the whole list first, then logs each record and calls onSent for it, so three rows
     * for one sent message trigger three notifications.
     */
    public static void saveAll(List<DispositionRecord> records) {
        AppHelper.getDispositionService().saveAll(records);

        for (DispositionRecord r : records) {
            Track.me("Disposition", "save(%s, %s, %s, %s, %s)", r.messageId, r.sentMessageId, r.address, r.disposition, r.muaDisposition, r.date);
            SentMessageListener l = AppHelper.getService(SentMessageListener.class);
            l.onSent(r.sentMessageId);
        }
    }

    /**
     * Maps a DSN Action value case-insensitively to a status. Null input returns null without
     * logging; unknown text logs a warning and returns null. NotSupported is never produced here.
     */
    private static DispositionStatus parseStatus(String action) {
        DispositionStatus v = null;
        if (action != null) {
            if (StringUtils.equalsIgnoreCase(action, "failed")) {
                v = DispositionStatus.Failed;
            } else if (StringUtils.equalsIgnoreCase(action, "delayed")) {
                v = DispositionStatus.Delayed;
            } else if (StringUtils.equalsIgnoreCase(action, "delivered")) {
                v = DispositionStatus.Delivered;
            } else if (StringUtils.equalsIgnoreCase(action, "relayed")) {
                v = DispositionStatus.Relayed;
            } else if (StringUtils.equalsIgnoreCase(action, "expanded")) {
                v = DispositionStatus.Expanded;
            } else {
                Track.me("Warning", "Unknown disposition: " + action);
            }
        }
        return v;
    }

    /**
     * Removes every rfc822; occurrence and the surrounding whitespace, so " rfc822;user@host "
     * becomes "user@host"; other address types stay as given.
     */
    private static String cleanAddress(String address) {
        String s = address;
        s = StringUtils.replace(s, "rfc822;", "");
        s = StringUtils.trim(s);
        return s;
    }

    /**
     * True when AccountTypes classifies the lower-cased address as IMAP or POP3; this is the same
     * test as isIgnoredAddress.
     */
    public static boolean isSkippedAddress(String addressLowerCase) {
        return AccountTypes.isImap(addressLowerCase) || AccountTypes.isPop3(addressLowerCase);
    }

    /**
     * Saves a NotSupported row keyed by the message's Message-ID, with the current date but no
     * address, then updates any draft stored under that ID.
     */
    public static void markUnsupported(SMTPMessage message) throws MessagingException {
        String messageId = message.getMessageID();
        Date unsupportedDate = DateUtils.now();

        DispositionRecord dispositionRecord = new DispositionRecord();
        dispositionRecord.disposition = DispositionStatus.NotSupported;
        dispositionRecord.date = unsupportedDate;
        dispositionRecord.sentMessageId = messageId;
        DispositionReports.saveOne(dispositionRecord);

        MessageDao messageDao = AppHelper.getAccountModel();
        ComposeState sentMessage = messageDao.findFirstDraft(messageId);

        if (sentMessage != null) {
            // Keeps the later of the stored and current dates, so a later sentDate is never moved
            // back; the draft is then saved with isSent cleared.
            sentMessage.sentDate = DateUtils.max(sentMessage.sentDate, unsupportedDate);
            sentMessage.isSent = false;
            messageDao.replaceAttachments(sentMessage);
        }
    }

    /**
     * Same IMAP or POP3 check as isSkippedAddress.
     */
    public static boolean isIgnoredAddress(String addressLowerCase) {
        return AccountTypes.isImap(addressLowerCase) || AccountTypes.isPop3(addressLowerCase);
    }
}
