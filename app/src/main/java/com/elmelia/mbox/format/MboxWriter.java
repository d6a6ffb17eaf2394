/*
 * Appends mbox entries to one output stream. Each entry is an envelope line "From - <date>
 * <flags>", the message bytes passed through the From-escaping stream, and a closing newline.
 * writeExported serializes a built MimeMessage dated by the offline message's creation date.
 * writeArchived copies an existing file, dated by the record's scheduled time or the current time,
 * with flags taken from the record. The stream is never closed here.
 */
package com.elmelia.mbox.format;

import com.jalnetor.commons.utils.IoUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mbox.MboxUtils;
import com.elmelia.models.ComposeState;
import com.elmelia.mailstore.OfflineMailboxMessage;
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
	public static final String FROM_PREFIX = "From ";
	private static final String NEWLINE = "\n";
	/**
	 * Locale.US keeps day and month names in ASCII, which MboxReader relies on when it decodes the
	 * envelope as ISO-8859-1. The unpadded d keeps the date fields separated by single spaces.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.US);

	private OutputStream out;

	public MboxWriter(OutputStream out) {
		this.out = out;
	}

	private String senderOf(SMTPMessage message) throws MessagingException {
		return "-";
	}

	private String formatDate(Date date) {
		return DATE_FORMAT.format(date);
	}

	private Date getDate(OfflineMailboxMessage message) {
		return message.dateCreated;
	}

	private Date getDateOrNow(ComposeState record) {
		Date scheduledTime = record.scheduledTime;
		if (scheduledTime != null) {
			return scheduledTime;
		}
		return new Date();
	}

	/**
	 * The escaping wrapper is flushed, not closed, because closing a FilterOutputStream closes the
	 * wrapped stream, which must stay open for later entries. The flush also emits any "From"
	 * prefix the wrapper still holds; writeMime follows the same rule.
	 */
	private void copyFile(OutputStream out, File file) throws IOException {
		OutputStream b = MboxUtils.wrapForWriting(out);
		try {
			InputStream is = AppHelper.openFileStream(file);
			try {
				IoUtils.copyStream(is, b);
			} finally {
				is.close();
			}
		} finally {
			b.flush();
		}
	}

	private void writeText(OutputStream out, String s) throws IOException {
		byte[] bytes = s.getBytes("utf-8");
		out.write(bytes);
	}

	private void writeMime(OutputStream out, MimeMessage message) throws IOException, MessagingException {
		OutputStream b = MboxUtils.wrapForWriting(out);
		try {
			message.writeTo(b);
		} finally {
			b.flush();
		}
	}

	private void writeEnvelope(String sender, Date date, MessageFlags flags) throws IOException {
		writeText(out, FROM_PREFIX);
		writeText(out, sender);
		writeText(out, " ");
		writeText(out, formatDate(date));
		writeText(out, " ");
		writeText(out, flags.encode());
		writeText(out, NEWLINE);
	}

	private String senderOfRecord(ComposeState record) throws MessagingException {
		return "-";
	}

	public void writeExported(OfflineMailboxMessage srcMessage, MessageFlags flags, SMTPMessage destMessage) throws Exception {
		String sender = senderOf(destMessage);
		Date date = getDate(srcMessage);
		writeMessageEntry(sender, date, flags, destMessage);
	}

	public void writeArchived(ComposeState srcRecord, File destFile) throws Exception {
		String sender = senderOfRecord(srcRecord);
		Date date = getDateOrNow(srcRecord);
		MessageFlags flags = MessageFlags.fromRecord(srcRecord);
		writeFileEntry(sender, date, flags, destFile);
	}

	public void writeFileEntry(String sender, Date date, MessageFlags flags, File srcFile) throws IOException {
		writeEnvelope(sender, date, flags);
		copyFile(out, srcFile);
		// The trailing newline ensures the next envelope starts right after a line break, which
		// FromLineScanner requires, even when the message itself does not end with one.
		writeText(out, NEWLINE);
	}

	public void writeMessageEntry(String sender, Date date, MessageFlags flags, MimeMessage message) throws IOException, MessagingException {
		writeEnvelope(sender, date, flags);
		writeMime(out, message);
		writeText(out, NEWLINE);
	}
}
