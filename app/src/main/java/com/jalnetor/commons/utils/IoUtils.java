/*
 * Static helpers that move bytes and text between strings, byte arrays, streams and files. File
 * writers open a FileOutputStream, pass it to writeString or copyStream, and close it in a finally
 * block, while streams handed in by the caller are left open. copyStream wraps both ends as NIO
 * channels and lets ChannelCopier move the data, optionally reporting progress and polling a
 * BreakFlag. appendStreamToFile builds on it to resume a copy into a partly written file.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.commons.Defaults;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.commons.conditions.Condition;
import com.elmelia.ChannelCopier;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;

public class IoUtils {
	public static void writeStringToFile(String s, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			writeString(s, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Always encodes as UTF-8, whatever the platform default is; out is neither flushed nor
	 * closed.
	 */
	public static void writeString(String s, OutputStream out) throws IOException {
		byte[] bytes = s.getBytes("utf-8");
		out.write(bytes);
	}

	public static void writeBytesToFile(byte[] bytes, File file) throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		try {
			copyStreamToFile(in, file);
		} finally {
			in.close();
		}
	}

	public static void writeBytesToPath(byte[] bytes, String path) throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		try {
			copyStreamToPath(in, path);
		} finally {
			in.close();
		}
	}

	public static void writeBytes(byte[] bytes, OutputStream out) throws IOException {
		out.write(bytes);
	}

	public static void writeStringToFileDefaultCharset(String s, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			writeStringTo(s, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Encodes with the platform default charset. The writer is flushed but not closed, so its
	 * buffered bytes reach out while out stays open.
	 */
	public static void writeStringTo(String s, OutputStream out) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out);
		writer.write(s);
		writer.flush();
	}

	public static void moveFile(File from, File to) throws IOException {
		renameFile(from, to);
	}

	/**
	 * An existing target is deleted first, and a failed delete throws before from is touched; a
	 * false result from renameTo becomes an IOException instead of being ignored.
	 */
	public static void renameFile(File from, File to) throws IOException {
		if (to.exists()) {
			boolean deleted = to.delete();
			if (deleted == false) {
				throw new IOException(String.format("Can't delete '%s'", to.getPath()));
			}
		}
		boolean renamed = from.renameTo(to);
		if (renamed == false) {
			throw new IOException(String.format("Can't move '%s' to '%s'", from.getPath(), to.getPath()));
		}
	}

	/**
	 * The output opens inside the input's try, so failing to open to still closes the input; out
	 * closes before in.
	 */
	public static void copyFile(File from, File to) throws IOException {
		FileInputStream in = new FileInputStream(from);
		try {
			FileOutputStream out = new FileOutputStream(to);
			try {
				copyStream(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static void writeStreamToFile(InputStream in, File to) throws IOException {
		OutputStream out = new FileOutputStream(to);
		try {
			copyStream(in, out);
		} finally {
			out.close();
		}
	}

	public static void copyStreamToFile(InputStream in, File to) throws IOException {
		OutputStream out = new FileOutputStream(to);
		try {
			copyStream(in, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Resumes a copy: the input is advanced past as many bytes as the file already holds, and only
	 * the rest is appended.
	 */
	public static void appendStreamToFile(InputStream in, File to, OnCopyProgress progress, BreakFlag breakFlag)
			throws IOException, PausedException {
		long remaining = to.length();
		while (remaining > 0) {
			long skipped = in.skip(remaining);
			// skip may return 0 without being at the end, so a single read tells a stall from end
			// of input: -1 stops skipping, and any byte counts as one skipped. Example: a
			// 1000-byte file whose stream skips 600 then 0 leaves remaining at 400, then 399 after
			// the read.
			if (skipped <= 0) {
				if (in.read() == -1) {
					break;
				}
				skipped = 1;
			}
			remaining -= skipped;
		}

		// Append mode keeps the existing bytes; if the input ended before the file's length, the
		// copy adds nothing.
		OutputStream out = new FileOutputStream(to, true);
		try {
			copyStream(in, out, progress, breakFlag);
		} finally {
			out.close();
		}
	}

	public static void copyStreamToFile(InputStream in, File to, OnCopyProgress progress, BreakFlag breakFlag)
			throws IOException, PausedException {
		OutputStream out = new FileOutputStream(to);
		try {
			copyStream(in, out, progress, breakFlag);
		} finally {
			out.close();
		}
	}

	public static void copyStreamToPath(InputStream in, String to) throws IOException {
		OutputStream out = new FileOutputStream(to);
		try {
			copyStream(in, out);
		} finally {
			out.close();
		}
	}

	public static InputStream emptyInputStream() {
		return new ByteArrayInputStream(new byte[0]);
	}

	public static ByteArrayOutputStream newBuffer() {
		return new ByteArrayOutputStream();
	}

	public static byte[] loadBytes(String filePath) throws IOException {
		return readFileBytes(CommonHelpers.toFile(filePath));
	}

	/**
	 * The array is sized from file.length() cast to int; an empty file gives a zero-length array.
	 */
	public static byte[] readFileBytes(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] bytes = new byte[(int) file.length()];
			in.read(bytes);
			return bytes;
		} finally {
			in.close();
		}
	}

	/**
	 * Loops because read may return fewer bytes than asked; at end of stream it stops early and
	 * the tail stays zero. Example: length 10 on a 6-byte stream returns 10 bytes, the last 4
	 * being 0.
	 */
	public static byte[] readBytes(InputStream in, int length) throws IOException {
		byte[] bytes = new byte[length];
		int offset = 0;
		while (offset < length) {
			int count = in.read(bytes, offset, length - offset);
			if (count == -1) {
				break;
			}
			offset += count;
		}
		return bytes;
	}

	public static String readFileText(File file) throws IOException {
		return readFileText(file, Charsets.UTF8);
	}

	public static String readFileText(File file, Charset charset) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] bytes = new byte[(int) file.length()];
			in.read(bytes);
			return new String(bytes, charset);
		} finally {
			in.close();
		}
	}

	/**
	 * Decodes with the platform default charset and hands each line to the consumer without its
	 * line terminator; neither the reader nor in is closed.
	 */
	public static void readLines(InputStream in, LineConsumer consumer) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));

		while (true) {
			String line = reader.readLine();
			if (line == null) {
				return;
			}
			consumer.onLine(line);
		}
	}

	/**
	 * Collects all bytes first and decodes once at the end, so a multi-byte character split across
	 * two 4096-byte reads still decodes correctly. Reads to end of stream and leaves in open.
	 */
	public static String readText(InputStream in, Charset charset) throws IOException {
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (true) {
			int count = in.read(buf);
			if (count == -1) {
				return new String(sb.toByteArray(), charset);
			}
			sb.write(buf, 0, count);
		}
	}

	public static String readText(InputStream in, String charset) throws IOException {
		return readText(in, Charset.forName(charset));
	}

	/**
	 * Uses the platform default charset, not the UTF-8 used by writeString.
	 */
	public static InputStream toInputStream(String s) {
		byte[] bytes = s.getBytes();
		return new ByteArrayInputStream(bytes);
	}

	public static InputStream toInputStream(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * Returns the path of to relative to from, after both are made canonical. Example: from
	 * /data/app and to /data/app/x/y.txt give x/y.txt; equal paths give an empty string.
	 */
	public static String relativePath(File from, File to) {
		try {
			String separator = fileSeparator();
			String fromPath = from.getCanonicalPath();
			String toPath = to.getCanonicalPath();
			if (CommonHelpers.equalsNullable(fromPath, toPath)) {
				return "";
			}
			// Appending the separator keeps a sibling such as /data/apps from passing as a child
			// of /data/app; anything outside from ends in RuntimeException.
			String p = fromPath + separator;
			if (toPath.startsWith(p) == false) {
				throw new RuntimeException("Unexepcted. " + toPath + " does not start with " + p);
			}
			// Strip only the leading prefix.
			return toPath.substring(p.length());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Neither stream is closed here; ChannelCopier does the transfer through channel wrappers of
	 * both ends.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		ReadableByteChannel ch1 = Channels.newChannel(in);
		WritableByteChannel ch2 = Channels.newChannel(out);
		ChannelCopier.copy(ch1, ch2);
	}

	/**
	 * The break flag reaches the copier as a Condition that calls breakFlag.isBreak() on each
	 * check, so a flag set from elsewhere is seen during the copy.
	 */
	public static void copyStream(InputStream in, OutputStream out, OnCopyProgress progress, final BreakFlag breakFlag)
			throws IOException, PausedException {
		ReadableByteChannel ch1 = Channels.newChannel(in);
		WritableByteChannel ch2 = Channels.newChannel(out);
		ChannelCopier.copyPausable(ch1, ch2, progress, new Condition() {
			@Override
			public boolean check() {
				return breakFlag.isBreak();
			}
		});
	}

	public static String fileSeparator() {
		return System.getProperty("file.separator");
	}

	public static String writeToString(StreamWriter writer, String charset) throws Exception {
		ByteArrayOutputStream out = IoUtils.newBuffer();
		writer.writeTo(out);
		out.flush();
		return new String(out.toByteArray(), charset);
	}

	public static OutputStream openBufferedOutput(File file) throws FileNotFoundException {
		return new BufferedOutputStream(new FileOutputStream(file));
	}

	public static InputStream openBufferedInput(File file) throws FileNotFoundException {
		return new BufferedInputStream(new FileInputStream(file));
	}

	public static OutputStream openAppendOutput(File file) throws FileNotFoundException {
		return new BufferedOutputStream(new FileOutputStream(file, true));
	}

	public static InputStream openInput(File file) throws FileNotFoundException {
		return new FileInputStream(file);
	}

	/**
	 * Only the file input is closed; out stays open so the caller can keep writing.
	 */
	public static void copyFileTo(File file, OutputStream out) throws IOException {
		InputStream in = openBuffered(file);
		try {
			copyStream(in, out);
		} finally {
			in.close();
		}
	}

	public static void copyFileInterruptible(File file, OutputStream out, BreakFlag breakFlag) throws IOException {
		InputStream in = openBuffered(file);
		try {
			copyStream(in, out, Defaults.EMPTY_COPY_PROGRESS, breakFlag);
		} finally {
			in.close();
		}
	}

	private static InputStream openBuffered(File file) throws FileNotFoundException {
		return new BufferedInputStream(new FileInputStream(file));
	}
}
