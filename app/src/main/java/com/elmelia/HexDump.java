/*
 * Static front end for hex dumps. Each dumpString overload creates a fresh HexDumpWriter, feeds it
 * the whole input and returns its text. The format and toHex helpers render single values as
 * fixed-width upper- or lower-case hex.
 */
package com.elmelia;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class HexDump {

    /**
     * Text goes through its chars, so each char adds two bytes, low byte first.
     */
    public static String dumpString(String linePrefix, String data) throws IOException {
        return dumpString(linePrefix, data.toCharArray());
    }

    public static String dumpString(String linePrefix, char[] data) throws IOException {
        HexDumpWriter hexDump = new HexDumpWriter(linePrefix);
        return hexDump.dumpChars(data);
    }

    public static String dumpString(String linePrefix, InputStream data) throws IOException {
        HexDumpWriter hexDump = new HexDumpWriter(linePrefix);
        return hexDump.dumpStream(data);
    }

    public static String dumpString(String linePrefix, byte[] data) throws UnsupportedEncodingException {
        HexDumpWriter hexDump = new HexDumpWriter(linePrefix);
        return hexDump.dumpBytes(data);
    }

    /**
     * Pads to eight digits; negative ints print as two's complement, so -1 gives FFFFFFFF.
     */
    public static String formatInt(int b) {
        return String.format("%08X", b);
    }

    public static String formatByte(byte b) {
        return formatByteUpper(b);
    }

    public static String formatByteUpper(byte b) {
        return String.format("%02X", b);
    }

    public static String formatByteLower(byte b) {
        return String.format("%02x", b);
    }

    public static String formatLong(long b) {
        return String.format("%016X", b);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        appendHex(result, bytes);
        return result.toString();
    }

    /**
     * Appends two upper-case digits per byte, e.g. {0x0A, (byte) 0xFF} gives 0AFF.
     */
    public static void appendHex(StringBuilder result, byte[] bytes) {
        for (byte b : bytes) {
            result.append(formatByte(b));
        }
    }

}
