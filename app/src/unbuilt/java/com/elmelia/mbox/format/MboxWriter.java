/*
 * Writes messages in mbox form to one output stream. Each entry starts with a separator line:
 * "From ", the sender, the US-English date and the Base64 flags from MessageFlags.toJson,
 * separated by spaces and ended by "\n". The message bytes follow through
 * MboxUtils.wrapForWriting, then one more "\n". Messages come either from a MimeMessage or
 * straight from a file.
 */
package com.elmelia.mbox.format;

import com.jalnetor.commons.utils.FileIoUtils;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mbox.MboxUtils;
import com.elmelia.models.MessageDetails;
import com.elmelia.parsing.MailUtils;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MboxWriter {
    /**
     * The US locale keeps day and month names in English whatever the device language, so the date
     * gives the five tokens MboxScanner counts on.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat(
            "EEE MMM d HH:mm:ss yyyy", Locale.US);
    public static final String fromPrefix = "From ";
    private OutputStream out;
    private static final String newline = "\n";

    public MboxWriter(OutputStream out) {
        this.out = out;
    }

    public void writeSmtp(OfflineMailboxMessage h, MessageFlags info, SMTPMessage msg) throws Exception {
        writeMimeMessage(messageSender(msg), receivedDate(h), info, msg);
    }

    public void writeFileEntry(MessageDetails h, File messageDir) throws Exception {
        writeFileMessage(placeholderSender(h), dateOf(h), MessageFlags.fromRecord(h), messageDir);
    }

    public void writeMimeMessage(String sender, Date date, MessageFlags info, MimeMessage msg) throws IOException, MessagingException {
        writeSeparator(sender, date, info);
        writeMime(out, msg);
        // The extra newline ends the entry on a line break, so the next "From " starts a line, the
        // only place FromLineIndexer accepts it.
        writeString(out, newline);
    }

    public void writeFileMessage(String sender, Date date, MessageFlags info, File messageDir) throws IOException {
        writeSeparator(sender, date, info);
        copyFile(out, messageDir);
        writeString(out, newline);
    }

    private void writeSeparator(String sender, Date date, MessageFlags info) throws IOException {
        writeString(out, fromPrefix);
        writeString(out, sender);
        writeString(out, " ");
        writeString(out, formatDate(date));
        writeString(out, " ");
        // Base64 text contains no spaces, so this token stays whole when MboxScanner splits the
        // line on spaces.
        writeString(out, info.toJson());
        writeString(out, newline);
    }

    private void copyFile(OutputStream _out, File file) throws IOException {
        // The wrapper is flushed, not closed, so the caller's stream stays open for the next
        // entry.
        OutputStream out = MboxUtils.wrapForWriting(_out);

        try {
            InputStream in = MailUtils.openForRead(file);
            try {
                FileIoUtils.copyStream(in, out);
            } finally {
                in.close();
            }
        } finally {
            out.flush();
        }
    }

    private void writeMime(OutputStream _out, MimeMessage msg) throws IOException, MessagingException {
        OutputStream out = MboxUtils.wrapForWriting(_out);

        try {
            msg.writeTo(out);
        } finally {
            out.flush();
        }
    }

    private void writeString(OutputStream out, String str) throws IOException {
        // All text parts are written as UTF-8.
        out.write(str.getBytes("utf-8"));
    }

    private Date dateOf(MessageDetails h) {
        Date date = h.receivedDate;
        // A missing received date falls back to the current time.
        return date != null ? date : new Date();
    }

    private Date receivedDate(OfflineMailboxMessage h) {
        return h.dateCreated;
    }

    private String placeholderSender(MessageDetails h) throws MessagingException {
        // Both sender helpers return "-", a single token, so the flags stay at index 7 of the
        // split separator line.
        return "-";
    }

    private String messageSender(SMTPMessage msg) throws MessagingException {
        return "-";
    }

    private String formatDate(Date date) {
        return dateFormat.format(date);
    }
}
