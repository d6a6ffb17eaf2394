/*
 * Reads an mbox file message by message and hands each parsed MIME message to a subclass through
 * onMessage. processMessages first scans the whole file with FromLineScanner to find envelope
 * offsets. For each range between offsets it reads the envelope line, unescapes the rest through
 * MboxUtils.wrapForReading and parses it in readMessage. Flags come from the eighth token of the
 * envelope line, as written by MboxWriter.
 */
package com.elmelia.mbox.format;

import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyString;
import static com.jalnetor.commons.utils.CommonHelpers.lengthOf;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.ConstrainedInputStream;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mbox.MboxUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.mail.internet.MimeMessage;

public abstract class MboxReader {
	/**
	 * The writer's envelope "From - EEE MMM d HH:mm:ss yyyy <flags>" splits into eight tokens with
	 * the flags at index 7. Shorter lines or undecodable flags give default MessageFlags, and a
	 * decode error is only tracked.
	 */
	private MessageFlags parseFlags(String[] parts) {
		MessageFlags flags = new MessageFlags();
		if (lengthOf(parts) >= 8) {
			try {
				flags = MessageFlags.decode(parts[7]);
			} catch (Exception e) {
				Track.it(e);
			}
		}
		return flags;
	}

	private List<Integer> readOffsets(File file) throws FileNotFoundException, IOException, UnsupportedEncodingException {
		List<Integer> result;
		InputStream in = AppHelper.openFileStream(file);
		try {
			result = FromLineScanner.scanFromOffsets(in);
		} finally {
			in.close();
		}
		return result;
	}

	private void readMessage(InputStream is, String from) throws Exception {
		String[] parsed = StringUtils.split(from, " ");
		MessageFlags flags = parseFlags(parsed);

		MimeMessage m = AppHelper.parseMessage(is);

		String messageId = m.getMessageID();
		if (isNullOrEmptyString(messageId)) {
			// A message without a Message-ID ends the whole run, because the exception propagates
			// out of processMessages.
			throw new RuntimeException("Unexpected Message-ID (empty).");
		}

		onMessage(flags, m, messageId);
	}

	protected abstract void onMessage(MessageFlags flags, MimeMessage m, String messageId) throws Exception;

	public void processMessages(File file, BreakFlag breakFlag) throws Exception {
		List<Integer> positions = readOffsets(file);

		// With no envelope found the list stays empty, size() - 1 is -1, and no message is
		// processed.
		if (positions.size() != 0) {
			// Add offset of end of the file to process the last message.
			positions.add((int) file.length());
		}

		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			for (int i = 0; i < (positions.size() - 1); i++) {
				// Cancellation is checked once per message, before any of its bytes are read.
				if (breakFlag.isSet()) {
					throw new CancellationException();
				}

				int pos = positions.get(i);
				int nextPos = positions.get(i + 1);
				int len = nextPos - pos;

				FileChannel ch = raf.getChannel();
				InputStream fis = Channels.newInputStream(ch.position(pos));

				InputStream bis = new BufferedInputStream(fis, 128 * 1024);

				// Limit reading to this message's range of the file.
				PushbackInputStream cis = new PushbackInputStream(new ConstrainedInputStream(bis, len));
				try {
					// Read the first line to have a From line.
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					// Stops at the first CR, LF or CR LF and consumes it.
					while (true) {
						int b = cis.read();
						if (b == -1) {
							break;
						}
						if (b == '\r') {
							int next = cis.read();
							if (next != '\n' && next != -1) {
								cis.unread(next);
							}
							break;
						}
						if (b == '\n') {
							break;
						}
						bytes.write(b);
					}
					// ISO-8859-1 maps each byte to one char; the envelope written by MboxWriter is
					// plain ASCII, so the tokens come back exactly as written.
					String from = bytes.toString("ISO-8859-1");
					InputStream rawIs = MboxUtils.wrapForReading(cis);

					readMessage(rawIs, from);
				} finally {
					cis.close();
				}
			}
		} finally {
			raf.close();
		}
	}
}
