/*
 * Stream and file helpers that open files, hand the byte copying to ChannelCopier through NIO
 * channels wrapped around the streams, and close what they opened in finally blocks. The pausable
 * variants pass an OnCopyProgress callback and a Condition through to ChannelCopier.copyPausable,
 * and they can throw PausedException. appendStreamToFile resumes such a copy by skipping as many
 * source bytes as the target file already holds. Each method closes only the streams it opened
 * itself.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.commons.Defaults;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.exceptions.PausedException;
import com.elmelia.ChannelCopier;
import com.jalnetor.commons.io.OnCopyProgress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.Channels;

public class FileIoUtils {
	/**
	 * Reads to the end of the stream in 4 KB chunks and decodes all the bytes at once, so a
	 * multi-byte character split across two chunks still decodes correctly. The stream is not
	 * closed here.
	 */
	public static String readString(InputStream inputStream, String encoding) throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		int count;
		while ((count = inputStream.read(bytes)) != -1) {
			result.write(bytes, 0, count);
		}
		// An unknown charset name makes this throw UnsupportedEncodingException after the whole
		// stream has been read.
		return result.toString(encoding);
	}

	public static void writeUtf8File(String aText, File aFile) throws IOException {
		FileOutputStream fos = new FileOutputStream(aFile);
		try {
			fos.write(aText.getBytes("utf-8"));
		} finally {
			fos.close();
		}
	}

	public static String readUtf8File(File aFile) throws IOException {
		FileInputStream fos = new FileInputStream(aFile);
		try {
			// The buffer is sized from File.length() at the moment of the call, cast to int.
			byte[] buffer = new byte[(int) aFile.length()];
			fos.read(buffer);
			return new String(buffer, "utf-8");
		} finally {
			fos.close();
		}
	}

	/**
	 * Loops because one read may return fewer bytes than asked. At end of stream the rest of the
	 * array stays zero: with length 10 and a 6-byte stream, the last 4 bytes are 0.
	 */
	public static byte[] readBytes(InputStream stream, int length) throws IOException {
		byte[] buffer = new byte[length];
		int offset = 0;
		int count;
		while (offset < length && (count = stream.read(buffer, offset, length - offset)) != -1) {
			offset += count;
		}
		return buffer;
	}

	public static void writeStringToFile(String source, File file) throws IOException {
		OutputStream stream = new FileOutputStream(file);
		try {
			writeString(source, stream);
		} finally {
			stream.close();
		}
	}

	public static void writeString(String source, OutputStream stream) throws IOException {
		// With no charset given, the writer uses the platform default encoding.
		OutputStreamWriter writer = new OutputStreamWriter(stream);
		writer.write(source);
		// The writer is flushed but not closed, so the bytes reach the stream and the stream stays
		// open for the caller.
		writer.flush();
	}

	public static void copyStreamToPath(InputStream stream, String path) throws IOException {
		OutputStream streamTo = new FileOutputStream(path);
		try {
			copyStream(stream, streamTo);
		} finally {
			streamTo.close();
		}
	}

	public static void copyStreamToFile(InputStream stream, File file) throws IOException {
		OutputStream streamTo = new FileOutputStream(file);
		try {
			copyStream(stream, streamTo);
		} finally {
			streamTo.close();
		}
	}

	public static void copyStreamToFileWithProgress(InputStream stream, File file, OnCopyProgress callback, Condition condition) throws IOException, PausedException {
		OutputStream streamTo = new FileOutputStream(file);
		try {
			copyStreamWithProgress(stream, streamTo, callback, condition);
		} finally {
			// This runs on every exit, including a PausedException, so the partly written file is
			// closed and can be resumed later.
			streamTo.close();
		}
	}

	public static void writeStreamToFile(InputStream stream, File file) throws IOException {
		OutputStream streamTo = new FileOutputStream(file);
		try {
			copyStream(stream, streamTo);
		} finally {
			streamTo.close();
		}
	}

	// Resumes a copy by skipping what the file already holds and appending the rest.
	public static void appendStreamToFile(InputStream stream, File file, OnCopyProgress callback, Condition condition) throws IOException, PausedException {
		// remaining starts at the target's current length. skip may skip fewer bytes than asked,
		// or none. When it returns 0, one read() tells end of stream (stop) from a byte that
		// counts as skipped. Example: a 1000-byte file, skip returns 600 then 0, and read gets a
		// byte, leaving 399.
		long remaining = file.length();
		while (remaining > 0) {
			long skipped = stream.skip(remaining);
			if (skipped <= 0) {
				if (stream.read() == -1) {
					break;
				}
				skipped = 1;
			}
			remaining -= skipped;
		}
		// The true flag opens the file in append mode, so the bytes already on disk stay and the
		// new ones follow them.
		OutputStream out = new FileOutputStream(file, true);
		try {
			copyStreamWithProgress(stream, out, callback, condition);
		} finally {
			out.close();
		}
	}

	public static void copyStreamWithProgress(InputStream in, OutputStream out, OnCopyProgress callback, Condition condition) throws IOException, PausedException {
		// Progress reporting and stopping are left to ChannelCopier.copyPausable, which receives
		// the callback and the condition unchanged.
		ChannelCopier.copyPausable(Channels.newChannel(in), Channels.newChannel(out), callback, condition);
	}

	public static void copyFileToStream(File file, OutputStream stream) throws IOException {
		InputStream in = openInput(file);
		try {
			copyStream(in, stream);
		} finally {
			in.close();
		}
	}

	public static void copyFileToStreamWithProgress(File file, OutputStream stream, Condition condition) throws IOException {
		InputStream in = openInput(file);
		try {
			// The shared Defaults.EMPTY_COPY_PROGRESS stands in for a callback, so only the
			// condition affects this copy.
			copyStreamWithProgress(in, stream, Defaults.EMPTY_COPY_PROGRESS, condition);
		} finally {
			in.close();
		}
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		ChannelCopier.copy(Channels.newChannel(in), Channels.newChannel(out));
	}

	public static byte[] readFileBytes(String fileName) throws IOException {
		File file = new File(fileName);
		FileInputStream fos = new FileInputStream(file);
		try {
			byte[] buffer = new byte[(int) file.length()];
			fos.read(buffer);
			return buffer;
		} finally {
			fos.close();
		}
	}

	public static void writeBytesToPath(byte[] data, String path) throws IOException {
		InputStream from = new ByteArrayInputStream(data);
		try {
			copyStreamToPath(from, path);
		} finally {
			from.close();
		}
	}

	public static void writeBytesToFile(byte[] data, File file) throws IOException {
		InputStream from = new ByteArrayInputStream(data);
		try {
			copyStreamToFile(from, file);
		} finally {
			from.close();
		}
	}

	/**
	 * Same as copyFile.
	 */
	public static void copy(File source, File target) throws IOException {
		copyFile(source, target);
	}

	public static void copyFile(File source, File target) throws IOException {
		FileInputStream fis = new FileInputStream(source);
		try {
			// The target is opened inside the outer try, so the source is still closed if creating
			// the target fails.
			FileOutputStream fos = new FileOutputStream(target);
			try {
				copyStream(fis, fos);
			} finally {
				fos.close();
			}
		} finally {
			fis.close();
		}
	}

	public static void moveFile(File source, File target) throws IOException {
		// An existing target is deleted before the rename. If the rename then fails, the
		// IOException is thrown after the old target is already gone.
		if (target.exists()) {
			if (!target.delete()) {
				throw new IOException(String.format("Can't delete '%s'", target.getPath()));
			}
		}
		if (!source.renameTo(target)) {
			throw new IOException(String.format("Can't move '%s' to '%s'", source.getPath(), target.getPath()));
		}
	}

	private static InputStream openInput(File file) throws FileNotFoundException {
		InputStream in = new FileInputStream(file);
		in = new BufferedInputStream(in);
		return in;
	}

	public static void writeBytes(byte[] data, OutputStream stream) throws IOException {
		stream.write(data);
	}

	public static OutputStream openBufferedOutput(File file) throws FileNotFoundException {
		OutputStream stream = new FileOutputStream(file);
		// The caller must close the result. Closing the buffered stream flushes it and closes the
		// file stream under it.
		return new BufferedOutputStream(stream);
	}

	public static InputStream openBufferedInput(File attachmentFile) throws FileNotFoundException {
		InputStream stream = new FileInputStream(attachmentFile);
		return new BufferedInputStream(stream);
	}

	public static InputStream stringToStream(String s) {
		// getBytes() without a charset encodes with the platform default.
		byte[] bytes = s.getBytes();
		return new ByteArrayInputStream(bytes);
	}

	public static ByteArrayOutputStream newByteArrayStream() {
		return new ByteArrayOutputStream();
	}
}
