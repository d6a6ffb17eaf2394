/*
 * Turns delivery-status reports into Disposition records. parseDsnReports runs parseDsnReport over
 * a batch and maps each report's Message-ID to the Message-ID of the sent message it reports on.
 * parseDsnReport copies the report to a temporary file, walks its parts, builds one Disposition
 * per recipient block, fills in the sent Message-ID taken from an attached message or header part,
 * then saves each record and marks the sent message in the message store. The outgoing side is
 * covered too: setDsnOptions asks the SMTP server for reports, and recordNotSupported stores a
 * NotSupported record and resets the matching draft.
 */
package com.elmelia.dsn;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.ProtocolTypes;
import com.jalnetor.commons.utils.MessageConverter;
import com.elmelia.attachments.preload.AttachmentFileUtils;
import com.elmelia.download.AttachmentUtils;
import com.elmelia.checks.ContentTypes;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDao;
import com.elmelia.models.ComposeState;

import com.elmelia.parsing.MailUtils;
import com.elmelia.receipts.DeliveryStatusReader;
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
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;

public class DsnParser {

    /**
     * Stores the row first, then tells the MessageIdListener service, so a listener sees the saved
     * record when it looks up that sent Message-ID.
     */
    public static void saveDisposition(Disposition disposition) {
        Track.me("Disposition", "save(%s, %s, %s, %s)", disposition.messageId, disposition.sentMessageId, disposition.address, disposition.disposition, disposition.date);
        MailUtils.getDispositionDb().save(disposition);
        MailUtils.getService(MessageIdListener.class).onMessageId(disposition.sentMessageId);
    }

    /**
     * A report that throws is logged and skipped, and an entry is added only when both IDs are
     * non-empty; a repeated report ID overwrites the earlier entry. Each message must be a
     * MimeMessage, since the cast sits outside the try.
     */
    public static Map<String, String> parseDsnReports(String email, List<Message> messages) throws MessagingException {
        Map<String, String> bounceMessageIdAndOriginalMessageIds = CollectionUtils.newMap();
        for (Message bounce : messages) {
            String originalMessageId = null;
            try {
                originalMessageId = parseDsnReport(email, bounce);
            } catch (Exception e) {
                Track.it(e);
            }
            if (!CollectionUtils.isNullOrEmpty(originalMessageId)) {
                String bounceMessageId = ((MimeMessage) bounce).getMessageID();
                if (!CollectionUtils.isNullOrEmpty(bounceMessageId)) {
                    bounceMessageIdAndOriginalMessageIds.put(bounceMessageId, originalMessageId);
                }
            }
        }
        return bounceMessageIdAndOriginalMessageIds;
    }

    /**
     * Returns null without touching storage unless the top-level type is a report with report-type
     * exactly "delivery-status".
     */
    public static String parseDsnReport(String email, Message message) throws MessagingException, IOException {
        String sentMessageId = null;

        MimeMessage bounce = (MimeMessage) message;
        String contentType = bounce.getContentType();
        ContentType ct = new ContentType(contentType);
        if (!ContentTypes.isReport(ct.getBaseType())) {
            return null;
        }

        String reportType = ct.getParameter("report-type");
        if (!StringUtils.equals(reportType, "delivery-status")) {
            return null;
        }

        // Peek mode in JavaMail's IMAPMessage reads the content without setting the server's seen
        // flag.
        if (message instanceof IMAPMessage) {
            IMAPMessage o = (IMAPMessage) message;
            o.setPeek(true);
        }

        // The report is reloaded from a local copy before its parts are parsed; the finally block
        // deletes the temporary file even when parsing throws.
        File tempFile = AttachmentUtils.createTempFile();
        try {
            CollectionUtils.ensureParentDir(tempFile);
            MailUtils.writeMessageToFile(bounce, tempFile);
            bounce = MailUtils.loadMimeMessage(tempFile);
            String bounceMessageId = bounce.getMessageID();
            Date date = com.elmelia.checks.MailUtils.getMessageDate(bounce);
            // Reports without a readable date are stamped with the current time.
            if (date == null) {
                date = DateUtils2.now();
            }

            List<Disposition> dispositions = CollectionUtils.newList();

            List<Attachment2> attachments = new MessageConverter().parseMessage(bounce).getEntries();
            for (Attachment2 attachment : attachments) {
                InputStream inputStream = AttachmentFileUtils.decodeStream(attachment.stream, attachment.transferEncoding);
                try {
                    // Each recipient block inside a delivery-status part yields at most one
                    // Disposition.
                    if (ContentTypes.isDeliveryStatus(attachment.contentType)) {
                        DeliveryStatusReader mp = new DeliveryStatusReader(inputStream);
                        for (int i = 0; i < mp.getCount(); ++i) {
                            InternetHeaders h = mp.getHeaders(i);
                            String action = MailUtils.getHeaderValue(h, "Action");
                            String originalRecipient = MailUtils.getHeaderValue(h, "Original-Recipient");
                            String finalRecipient = MailUtils.getHeaderValue(h, "Final-Recipient");


                            // Final-Recipient overrides Original-Recipient when both are present:
                            // Original "rfc822; a@x" and Final "rfc822; b@y" give "b@y"; with
                            // neither, the address stays null.
                            String recipient = null;
                            if (!CollectionUtils.isNullOrEmpty(originalRecipient)) {
                                recipient = extractAddress(originalRecipient);
                            }
                            if (!CollectionUtils.isNullOrEmpty(finalRecipient)) {
                                recipient = extractAddress(finalRecipient);
                            }

                            DispositionType dispositionType = parseDispositionType(action);
                            // A missing or unrecognised Action produces no record for that
                            // recipient.
                            if (dispositionType != null) {
                                Disposition disposition = new Disposition();
                                disposition.messageId = bounceMessageId;
                                // May still be null here because the attached message part can
                                // come after the status part; the loop below sets the final value.
                                disposition.sentMessageId = sentMessageId;
                                disposition.address = recipient;
                                disposition.disposition = dispositionType;
                                disposition.date = date;
                                disposition.recipientDSN = MailUtils.headersToString(h);
                                dispositions.add(disposition);
                            }
                        }
                    } else if (ContentTypes.isMessageRfc822(attachment.contentType)) {
                        // A null session is enough to parse the headers; for rfc822-headers parts
                        // only headers exist. If several such parts appear, the last Message-ID
                        // wins.
                        MimeMessage attachedMessage = new MimeMessage(null, inputStream);
                        sentMessageId = attachedMessage.getMessageID();
                    } else if (ContentTypes.isRfc822Headers(attachment.contentType)) {
                        MimeMessage attachedMessage = new MimeMessage(null, inputStream);
                        sentMessageId = attachedMessage.getMessageID();
                    }

                } finally {
                    inputStream.close();
                }
            }

            // Runs after all parts are read, so every record gets the sent ID whatever order the
            // parts came in.
            for (Disposition disposition : dispositions) {
                disposition.sentMessageId = sentMessageId;
            }

            for (Disposition disposition : dispositions) {
                saveDisposition(disposition);
            }

            // Runs for every report that got this far, even when no recipient block produced a
            // record.
            MailUtils.getMessageDao().markDispositionReceived(sentMessageId, email, date, false);

        } finally {
            CollectionUtils.deleteFile(tempFile);

        }
        return sentMessageId;
    }

    /**
     * Matches Action values exactly; NotSupported is never produced here, and only a non-null
     * unknown value is logged.
     */
    private static DispositionType parseDispositionType(String disposition) {
        DispositionType type = null;
        if (disposition != null) {
            if (StringUtils.equals(disposition, "failed")) {
                type = DispositionType.Failed;
            } else if (StringUtils.equals(disposition, "delayed")) {
                type = DispositionType.Delayed;
            } else if (StringUtils.equals(disposition, "delivered")) {
                type = DispositionType.Delivered;
            } else if (StringUtils.equals(disposition, "relayed")) {
                type = DispositionType.Relayed;
            } else if (StringUtils.equals(disposition, "expanded")) {
                type = DispositionType.Expanded;
            } else {
                Track.me("Warning", "Unknown disposition: " + disposition);
            }
        }
        return type;
    }

    /**
     * Gives the enum constant's name, e.g. Delivered becomes "Delivered".
     */
    public static String dispositionName(DispositionType value) {
        return value.toString();
    }

    public static void setDsnOptions(SMTPMessage message) {
        // Requests reports for failure, delay and success, with only headers returned; those
        // arrive as the rfc822-headers part that parseDsnReport reads.
        message.setNotifyOptions(SMTPMessage.NOTIFY_FAILURE | SMTPMessage.NOTIFY_DELAY | SMTPMessage.NOTIFY_SUCCESS);
        message.setReturnOption(SMTPMessage.RETURN_HDRS);
    }

    public static boolean isBounce(String originalProtocol) {
        // True for IMAP or POP3 protocol names.
        return ProtocolTypes.isImap(originalProtocol) || ProtocolTypes.isPop3(originalProtocol);
    }

    /**
     * The saved record carries only type, date and sentMessageId. A draft with that Message-ID
     * gets sentDate set to the later of its own and now, isSent cleared, and is written back
     * through replaceAttachments.
     */
    public static void recordNotSupported(SMTPMessage message) throws MessagingException {
        String messageId = message.getMessageID();
        Date date = DateUtils2.now();

        Disposition disposition = new Disposition();
        disposition.disposition = DispositionType.NotSupported;
        disposition.date = date;
        disposition.sentMessageId = messageId;
        DsnParser.saveDisposition(disposition);

        MessageDao accountsDb = MailUtils.getMessageDao();
        ComposeState messageByMessageId = accountsDb.findFirstDraft(messageId);
        if (messageByMessageId != null) {
            messageByMessageId.sentDate = DateUtils2.max(messageByMessageId.sentDate, date);
            messageByMessageId.isSent = false;
            accountsDb.replaceAttachments(messageByMessageId);
        }
    }

    /**
     * Removes "rfc822;" wherever it appears and trims: "rfc822; user@host" becomes "user@host".
     * Other address-type prefixes are left in place.
     */
    private static String extractAddress(String s) {
        s = StringUtils.replace(s, "rfc822;", "");
        s = StringUtils.trim(s);
        return s;
    }

}
