/*
 * Presents a SocketChannel whose reads and writes add their byte counts to UsageStatistics under a
 * name, and forwards connection, option and address calls to the wrapped channel. Setter-style
 * methods return this rather than the inner channel, so chained calls keep going through the
 * wrapper.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketOption;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Set;

public class CountingSocketChannel extends SocketChannel {
	private final SocketChannel channel;
	private final String name;
	private int bytesWritten;
	private int bytesRead;

	protected CountingSocketChannel(String name, SocketChannel channel) {
		// Registers with the default selector provider, not with the provider of the wrapped
		// channel.
		super(SelectorProvider.provider());
		Track.me("DataUsageDebug", "[CountingSocketChannel] name = %s, inner = %s", name, channel);
		this.channel = channel;
		this.name = name;
	}

	private void recordWritten(int num) {
		bytesWritten += num;
		UsageStatistics.addOutgoing(name, num);
	}

	private void recordRead(int num) {
		bytesRead += num;
		UsageStatistics.addIncoming(name, num);
	}

	@Override
	public boolean connect(SocketAddress remote) throws IOException {
		return channel.connect(remote);
	}

	@Override
	public boolean finishConnect() throws IOException {
		return channel.finishConnect();
	}

	/**
	 * Closes the wrapped channel when this wrapper is closed.
	 */
	@Override
	protected void implCloseSelectableChannel() throws IOException {
		channel.close();
	}

	/**
	 * Does nothing, so configureBlocking on the wrapper changes only the mode the wrapper records
	 * for itself; the wrapped channel keeps its own mode.
	 */
	@Override
	protected void implConfigureBlocking(boolean block) throws IOException {
	}

	@Override
	public boolean isConnected() {
		return channel.isConnected();
	}

	@Override
	public boolean isConnectionPending() {
		return channel.isConnectionPending();
	}

	@Override
	public int read(ByteBuffer dst) throws IOException {
		int n = channel.read(dst);
		// Only positive counts are recorded: 0 means nothing was read and -1 means end of stream.
		if (n > 0) {
			recordRead(n);
		}
		return n;
	}

	@Override
	public long read(ByteBuffer[] dsts, int start, int length) throws IOException {
		long n = channel.read(dsts, start, length);
		if (n > 0) {
			// The scattering read returns a total over all buffers; only a positive total is
			// recorded.
			recordRead((int) n);
		}
		return n;
	}

	@Override
	public Socket socket() {
		// Returns the socket of the wrapped channel, so traffic through that socket's streams is
		// not counted here.
		return channel.socket();
	}

	@Override
	public int write(ByteBuffer src) throws IOException {
		int n = channel.write(src);
		// A zero-byte write still reaches UsageStatistics and notifies its listener, though the
		// total is unchanged.
		recordWritten(n);
		return n;
	}

	@Override
	public long write(ByteBuffer[] srcs, int start, int length) throws IOException {
		long n = channel.write(srcs, start, length);
		recordWritten((int) n);
		return n;
	}

	@Override
	public SocketChannel bind(SocketAddress local) throws IOException {
		channel.bind(local);
		return this;
	}

	@Override
	public <T> SocketChannel setOption(SocketOption<T> option, T value) throws IOException {
		channel.setOption(option, value);
		return this;
	}

	@Override
	public <T> T getOption(SocketOption<T> option) throws IOException {
		return channel.getOption(option);
	}

	@Override
	public Set<SocketOption<?>> supportedOptions() {
		return channel.supportedOptions();
	}

	@Override
	public SocketChannel shutdownInput() throws IOException {
		channel.shutdownInput();
		return this;
	}

	@Override
	public SocketChannel shutdownOutput() throws IOException {
		channel.shutdownOutput();
		return this;
	}

	@Override
	public SocketAddress getRemoteAddress() throws IOException {
		return channel.getRemoteAddress();
	}

	@Override
	public SocketAddress getLocalAddress() throws IOException {
		return channel.getLocalAddress();
	}

}
