/*
 * Reads an mbox file message by message and hands each parsed message with its flags to the
 * subclass. FromLineIndexer first finds every separator offset. Each message spans from its
 * separator to the next one, or to the end of the file for the last, and is read through a stream
 * capped at that length. The separator line is split off and its flags token decoded as
 * MessageFlags. The rest is parsed as a MIME message, which must carry a Message-ID.
 */
package com.elmelia.mbox.format;

import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.ConstrainedInputStream;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.mbox.MboxUtils;
import com.elmelia.parsing.MailUtils;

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
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.mail.internet.MimeMessage;

public abstract class MboxScanner {
    public void forEachMessage(File file, Condition cancelFlag) throws Exception {
        List<Integer> fromLines = findFromOffsets(file);
        // The file length closes the last message; with no separators the list stays empty, count
        // becomes -1 and no message is read.
        if (fromLines.size() != 0) {
            fromLines.add((int) file.length());
        }

        RandomAccessFile reader = new RandomAccessFile(file, "r");
        try {
            // e.g. separators at 0 and 500 in a 900-byte file give the list [0, 500, 900] and two
            // messages of 500 and 400 bytes.
            int count = fromLines.size() - 1;
            for (int i = 0; i < count; i++) {
                // Stopping by throwing lets callers tell a cancelled scan from a finished one;
                // messages already passed to onMessage stay delivered.
                if (cancelFlag.check()) {
                    throw new CancellationException();
                }

                int fromStart = fromLines.get(i);
                int fromEnd = fromLines.get(i + 1);
                int fromLength = fromEnd - fromStart;

                // The shared channel is repositioned and wrapped afresh for each message, so
                // buffered bytes from one message never feed the next.
                reader.getChannel().position(fromStart);

                InputStream rawInput = Channels.newInputStream(reader.getChannel());
                InputStream binaryInput = new BufferedInputStream(rawInput, 0x20000);

                // The length cap stops reads at the next separator; the pushback layer lets the
                // byte after a lone CR be put back into the message.
                PushbackInputStream in = new PushbackInputStream(new ConstrainedInputStream(binaryInput, fromLength));
                try {
                    // Reads the separator line byte by byte up to the first CR, LF, CR LF or end of
                    // stream. What follows is parsed as the message.
                    ByteArrayOutputStream line = new ByteArrayOutputStream();
                    byte b;
                    while (true) {
                        b = (byte) in.read();
                        if (b == -1 /* End of stream */ || b == '\r' /* Carriage return */ || b == '\n' /* Line feed */)
                            break;
                        line.write(b);
                    }
                    if (b == '\r') {
                        int next = in.read();
                        if (next != '\n' && next != -1) {
                            in.unread(next);
                        }
                    }
                    // ISO-8859-1 maps each byte to one char, so any separator bytes decode without
                    // error.
                    String from = line.toString("ISO-8859-1");
                    readMessage(MboxUtils.wrapForReading(in), from);
                } finally {
                    in.close();
                }
            }
        } finally {
            reader.close();
        }
    }

    private List<Integer> findFromOffsets(File file) throws FileNotFoundException, IOException, UnsupportedEncodingException {
        InputStream in = MailUtils.openForRead(file);
        try {
            return FromLineIndexer.indexFromLines(in);
        } finally {
            in.close();
        }
    }

    private void readMessage(InputStream in, String from) throws Exception {
        String[] fromParts = StringUtils.split(from, " ");
        MessageFlags flags = parseFlags(fromParts);
        MimeMessage msg = MailUtils.parseMimeMessage(in);
        String id = msg.getMessageID();
        // A missing Message-ID throws, which ends the whole scan, not just this message.
        if (CollectionUtils.isNullOrEmpty(id)) {
            throw new RuntimeException("Unexpected Message-ID (empty).");
        }

        onMessage(flags, msg, id);
    }

    private MessageFlags parseFlags(String[] fromParts) {
        MessageFlags flags = new MessageFlags();
        // A line written by MboxWriter splits into "From", the sender, the five fields of "EEE MMM
        // d HH:mm:ss yyyy" and the flags, so the flags are token 7.
        if (CollectionUtils.length(fromParts) >= 8) {
            try {
                flags = MessageFlags.fromJson(fromParts[7]);
            } catch (Exception e) {
                // Unreadable flag text is tracked and default flags are kept, so the message is
                // still delivered.
                Track.it(e);
            }
        }
        return flags;
    }

    /**
     * Called once per message in file order; an exception thrown here ends the scan.
     */
    protected abstract void onMessage(MessageFlags flags, MimeMessage msg, String id) throws Exception;
}
