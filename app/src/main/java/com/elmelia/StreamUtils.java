/*
 * Copies one stream into another by wrapping both as NIO channels and passing them to
 * ChannelCopier, which acts on the underlying streams through those wrappers.
 */
package com.elmelia;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class StreamUtils {

	public static void copy(InputStream stream1, OutputStream stream2) throws IOException {
		ReadableByteChannel channel1 = Channels.newChannel(stream1);
		WritableByteChannel channel2 = Channels.newChannel(stream2);
		ChannelCopier.copy(channel1, channel2);
	}

}
