package com.elmelia;

import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.io.OnCopyProgress;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public final class ChannelCopier {
	public static void copy(ReadableByteChannel src, WritableByteChannel dest)
			throws IOException {
		// A single 16 KB direct buffer is reused for every chunk.
		ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
		// compact() keeps bytes a partial write left behind, so they go out ahead of the next read
		// instead of being lost.
		while (src.read(buffer) != -1) {
			// prepare the buffer to be drained
			((Buffer) buffer).flip();
			// write to the channel, may block
			dest.write(buffer);
			// If partial transfer, shift remainder down
			// If buffer is empty, same as doing clear()
			buffer.compact();
		}
		// EOF will leave buffer in fill state
		((Buffer) buffer).flip();
		// make sure the buffer is fully drained.
		while (buffer.hasRemaining()) {
			// After EOF the buffer may still hold bytes from earlier partial writes, so keep
			// writing until it is empty.
			dest.write(buffer);
		}
	}

	/**
	 * Same copy loop as copy(), plus progress reports and a pause check after each chunk.
	 */
	public static void copyPausable(ReadableByteChannel src,
			WritableByteChannel dest, OnCopyProgress onCopyProgress,
			Condition isPaused) throws IOException, PausedException {
		ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
		while (true) {

			if (src.read(buffer) == -1) {
				break;
			}

			// prepare the buffer to be drained
			((Buffer) buffer).flip();

			// Reports the byte count pending in the buffer before the write, not what the write
			// accepted.
			reportProgress(onCopyProgress, buffer);

			// write to the channel, may block
			dest.write(buffer);
			// If partial transfer, shift remainder down
			// If buffer is empty, same as doing clear()
			buffer.compact();

			// A null condition means never pause; pausing is checked only after a chunk has been
			// written and compacted.
			if (isPaused != null) {
				if (isPaused.check()) {
					Track.it("fast copy paused", "Download");
					throw new PausedException();
				}
			}
		}
		// EOF will leave buffer in fill state
		((Buffer) buffer).flip();
		// make sure the buffer is fully drained.
		while (buffer.hasRemaining()) {

			reportProgress(onCopyProgress, buffer);

			// write to the channel, may block
			dest.write(buffer);
		}
	}

	private static void reportProgress(OnCopyProgress onCopyProgress,
			ByteBuffer buffer) {
		// A null callback just skips reporting.
		if (onCopyProgress != null) {
			onCopyProgress.onProgress(buffer.remaining());
		}
	}
}
