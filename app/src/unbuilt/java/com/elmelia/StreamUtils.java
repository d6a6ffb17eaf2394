/*
 * Copies an input stream to an output stream by wrapping both as NIO channels and passing them to
 * ChannelCopier.
 */
package com.elmelia;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;

public class StreamUtils {

	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		ChannelCopier.copy(Channels.newChannel(input), Channels.newChannel(output));
	}
}
