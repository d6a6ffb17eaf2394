/*
 * Checks that the mbox layout survives a round trip. writeMessage writes a separator line, passes
 * the body through FromEscapingOutputStream and ends it with a newline. FromLineScanner then finds
 * where each separator starts. readMessage reads one message within its range, drops the separator
 * line and unescapes the rest.
 */
package com.elmelia.mbox.format;

import static org.junit.Assert.assertEquals;

import com.elmelia.AppTestRunner;
import com.jalnetor.commons.io.ConstrainedInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The mbox layout the export writes and the import reads back: bodies pass through the From
 * escaping, separators are found by FromLineScanner, each message is read within its own range
 * and unescaped.
 */
@RunWith(AppTestRunner.class)
public class MboxFormatTest {
	/**
	 * Covers a body line that starts with "From ", one already quoted as ">From", and a last line
	 * "From" with no space or line end.
	 */
	private static final String FIRST = "Subject: a\n\nFrom the start\n>From quoted\nFrom";
	/**
	 * Here "From" is mid-line, so it must not count as a separator.
	 */
	private static final String SECOND = "Subject: b\n\nbody From here\n";

	@Test
	public void messagesWrittenWithEscapingAreSplitAndReadBackUnchanged() throws Exception {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		writeMessage(file, FIRST);
		writeMessage(file, SECOND);
		byte[] bytes = file.toByteArray();

		// Only the two separators start a line with "From ": the bodies' ones were escaped.
		List<Integer> offsets = FromLineScanner.scanFromOffsets(new ByteArrayInputStream(bytes));
		assertEquals(2, offsets.size());
		assertEquals(0, (int) offsets.get(0));

		// Each range ends with the newline writeMessage adds after the body, hence the extra "\n".
		assertEquals(FIRST + "\n", readMessage(bytes, offsets.get(0), offsets.get(1)));
		assertEquals(SECOND + "\n", readMessage(bytes, offsets.get(1), bytes.length));
	}

	@Test
	public void escapingQuotesFromLinesOnlyAtLineStart() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OutputStream escaping = new FromEscapingOutputStream(out);
		escaping.write("From a\n>From b\nx From c\nFro".getBytes("ISO-8859-1"));
		escaping.flush();
		// ">From b" gains a second '>', so unescaping restores it by removing one; "x From c" is
		// mid-line; the partial "Fro" comes out once flushed.
		assertEquals(">From a\n>>From b\nx From c\nFro", out.toString("ISO-8859-1"));
		// "From a\n" is 7 bytes, so the second separator starts at offset 7.
		assertEquals(Arrays.asList(0, 7), FromLineScanner.scanFromOffsets(
				new ByteArrayInputStream("From a\nFrom b".getBytes("ISO-8859-1"))));
	}

	private static void writeMessage(OutputStream file, String message) throws Exception {
		file.write("From - Mon Jan 1 00:00:00 2024 flags\n".getBytes("ISO-8859-1"));
		OutputStream body = new FromEscapingOutputStream(file);
		body.write(message.getBytes("ISO-8859-1"));
		body.flush();
		file.write('\n');
	}

	private static String readMessage(byte[] bytes, int start, int end) throws Exception {
		InputStream in = new ByteArrayInputStream(bytes);
		in.skip(start);
		// Stops the read at the next separator's offset, so this message's unescaping never
		// reaches the next one.
		InputStream message = new ConstrainedInputStream(in, end - start);
		while (message.read() != '\n') {
			// the separator line
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream unescaped = new FromUnescapingInputStream(message);
		for (int b = unescaped.read(); b != -1; b = unescaped.read())
			body.write(b);
		return body.toString("ISO-8859-1");
	}
}
