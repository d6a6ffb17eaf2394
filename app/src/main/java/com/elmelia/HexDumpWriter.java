/*
 * Produces a hex dump in one pass: writeByte emits each byte's hex cell and buffers its display
 * char, and finishLine pads the final row and appends its text. A row is linePrefix, an
 * eight-digit hex offset, ": ", sixteen "XX " cells with "| " before the ninth, a space, the text
 * and CRLF. Output and byteCount carry across calls, so one writer makes one dump.
 */
package com.elmelia;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class HexDumpWriter {

    private StringBuilder output = new StringBuilder();
    private int byteCount;
    /**
     * Holds the current row's display chars at byteCount % 16; only filled slots are printed.
     */
    private byte[] lineBytes;

    private String linePrefix;

    public HexDumpWriter(String linePrefix) {
        this.byteCount = 0;
        this.lineBytes = new byte[16];
        this.linePrefix = linePrefix;
    }

    public String dumpStream(InputStream data) throws UnsupportedEncodingException, IOException {
        while (true) {
            int read = data.read();
            if (read == -1) {
                break;
            }

            writeByte((byte) read);
        }

        finishLine();

        return output.toString();
    }

    public String dumpBytes(byte[] data) throws UnsupportedEncodingException {
        for (byte b : data) {
            writeByte(b);
        }

        finishLine();

        return output.toString();
    }

    /**
     * Each char becomes two bytes, low then high, so "A" dumps as 41 00.
     */
    public String dumpChars(char[] data) throws UnsupportedEncodingException {
        for (char c : data) {
            writeByte((byte) (c & 0xFF));
            writeByte((byte) (c >> 8 & 0xFF));
        }

        finishLine();

        return output.toString();
    }

    private void writeByte(byte value) throws UnsupportedEncodingException {
        // A row starts at every sixteenth byte, after the previous row's text is flushed.
        if (byteCount % 16 == 0) {
            if (byteCount != 0) {
                output.append(" ");
                output.append(new String(lineBytes, "ISO-8859-1"));
                output.append("\r\n");
            }

            output.append(linePrefix);
            output.append(HexDump.formatInt(byteCount));
            output.append(": ");
        } else if (byteCount % 8 == 0) {
            output.append("| ");
        }

        output.append(String.format("%02X ", value));

        // Non-printable bytes are shown as '.' in the text column
        if (value == 10 || value == 13 || value == 9) {
            value = 46;
        } else if (value < 32) {
            value = 46;
        }

        lineBytes[byteCount % 16] = value;

        byteCount++;
    }

    private void finishLine() throws UnsupportedEncodingException {
        // n counts the bytes in the final row: 20 bytes give 4, 32 give 16, and none give 0, which
        // outputs just a space and CRLF.
        int n = byteCount % 16;
        if (n == 0 && byteCount != 0) {
            n = 16;
        }

        while (byteCount % 16 != 0) {
            if (byteCount % 8 == 0) {
                output.append("| ");
            }

            byteCount++;
            output.append("   ");
        }

        output.append(" ");
        output.append(new String(lineBytes, 0, n, "ISO-8859-1"));
        output.append("\r\n");
    }

    private static final String latin1Charset = "ISO-8859-1";

}
