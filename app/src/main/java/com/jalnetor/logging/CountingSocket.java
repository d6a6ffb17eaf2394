/*
 * Presents a socket that behaves like the wrapped one while counting its traffic under a name.
 * Every option, address and state call is forwarded to the wrapped socket. The input stream,
 * output stream and channel are wrapped on first request and then cached, so every caller shares
 * one counting wrapper and its totals. Only traffic that passes through these wrappers reaches
 * UsageStatistics.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

public class CountingSocket extends Socket {
	/**
	 * The real socket, which does all the work.
	 */
	private final Socket socket;
	private final String name;
	private CountingInputStream inputStream;
	private OutputStream outputStream;
	private SocketChannel channel;

	/**
	 * Guards the lazy creation of the three wrappers, so that only one wrapper of each kind is
	 * ever made.
	 */
	private Object lock = new Object();

	/**
	 * The no-argument Socket constructor runs implicitly; the overrides below never touch that
	 * inherited state, only the wrapped socket.
	 */
	public CountingSocket(String name, Socket socket) {
		Track.me("DataUsageDebug", "[CountingSocket] name = %s, inner = %s", name, socket);
		this.name = name;
		this.socket = socket;
	}

	/**
	 * Returns the unwrapped socket; reads and writes made through it bypass the counting wrappers.
	 */
	public Socket getSocket() {
		return socket;
	}

	@Override
	public void bind(SocketAddress localAddr) throws IOException {
		socket.bind(localAddr);
	}

	@Override
	public void close() throws IOException {
		// Closes only the wrapped socket, which per java.net.Socket also closes its streams and
		// channel; the cached wrappers stay in place.
		socket.close();
	}

	@Override
	public void connect(SocketAddress remoteAddr, int timeout) throws IOException {
		socket.connect(remoteAddr, timeout);
	}

	@Override
	public void connect(SocketAddress remoteAddr) throws IOException {
		socket.connect(remoteAddr);
	}

	@Override
	public SocketChannel getChannel() {
		// Double-checked creation: the unlocked test skips the lock once the wrapper exists, and
		// the second test inside the lock stops two threads that both saw null from each building
		// a wrapper.
		if (channel == null)
			synchronized (lock) {
				if (channel == null)
					channel = new CountingSocketChannel(name, socket.getChannel());
			}
		return channel;
	}

	@Override
	public InetAddress getInetAddress() {
		return socket.getInetAddress();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Same pattern as getChannel. The first call fetches the stream of the wrapped socket, so
		// an IOException from it (for example, when the socket is not connected) propagates and
		// leaves the field null, and a later call tries again.
		if (inputStream == null)
			synchronized (lock) {
				if (inputStream == null)
					inputStream = new CountingInputStream(name, socket.getInputStream());
			}
		return inputStream;
	}

	@Override
	public boolean getKeepAlive() throws SocketException {
		return socket.getKeepAlive();
	}

	@Override
	public InetAddress getLocalAddress() {
		return socket.getLocalAddress();
	}

	@Override
	public int getLocalPort() {
		return socket.getLocalPort();
	}

	@Override
	public SocketAddress getLocalSocketAddress() {
		return socket.getLocalSocketAddress();
	}

	@Override
	public boolean getOOBInline() throws SocketException {
		return socket.getOOBInline();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// Same pattern; every later call returns the same CountingOutputStream, so its outgoing
		// counts keep accumulating under this socket's name.
		if (outputStream == null)
			synchronized (lock) {
				if (outputStream == null)
					outputStream = new CountingOutputStream(name, socket.getOutputStream());
			}
		return outputStream;
	}

	@Override
	public int getPort() {
		return socket.getPort();
	}

	@Override
	public int getReceiveBufferSize() throws SocketException {
		return socket.getReceiveBufferSize();
	}

	@Override
	public SocketAddress getRemoteSocketAddress() {
		return socket.getRemoteSocketAddress();
	}

	@Override
	public boolean getReuseAddress() throws SocketException {
		return socket.getReuseAddress();
	}

	@Override
	public int getSendBufferSize() throws SocketException {
		return socket.getSendBufferSize();
	}

	@Override
	public int getSoLinger() throws SocketException {
		return socket.getSoLinger();
	}

	@Override
	public int getSoTimeout() throws SocketException {
		return socket.getSoTimeout();
	}

	@Override
	public boolean getTcpNoDelay() throws SocketException {
		return socket.getTcpNoDelay();
	}

	@Override
	public int getTrafficClass() throws SocketException {
		return socket.getTrafficClass();
	}

	@Override
	public boolean isBound() {
		return socket.isBound();
	}

	@Override
	public boolean isClosed() {
		return socket.isClosed();
	}

	@Override
	public boolean isConnected() {
		return socket.isConnected();
	}

	@Override
	public boolean isInputShutdown() {
		return socket.isInputShutdown();
	}

	@Override
	public boolean isOutputShutdown() {
		return socket.isOutputShutdown();
	}

	@Override
	public void sendUrgentData(int value) throws IOException {
		socket.sendUrgentData(value);
	}

	@Override
	public void setKeepAlive(boolean keepAlive) throws SocketException {
		socket.setKeepAlive(keepAlive);
	}

	@Override
	public void setOOBInline(boolean oobinline) throws SocketException {
		socket.setOOBInline(oobinline);
	}

	@Override
	public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
		socket.setPerformancePreferences(connectionTime, latency, bandwidth);
	}

	@Override
	public void setReceiveBufferSize(int size) throws SocketException {
		socket.setReceiveBufferSize(size);
	}

	@Override
	public void setReuseAddress(boolean reuse) throws SocketException {
		socket.setReuseAddress(reuse);
	}

	@Override
	public void setSendBufferSize(int size) throws SocketException {
		socket.setSendBufferSize(size);
	}

	@Override
	public void setSoLinger(boolean on, int timeout) throws SocketException {
		socket.setSoLinger(on, timeout);
	}

	@Override
	public void setSoTimeout(int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	@Override
	public void setTcpNoDelay(boolean on) throws SocketException {
		socket.setTcpNoDelay(on);
	}

	@Override
	public void setTrafficClass(int value) throws SocketException {
		socket.setTrafficClass(value);
	}

	@Override
	public void shutdownInput() throws IOException {
		socket.shutdownInput();
	}

	@Override
	public void shutdownOutput() throws IOException {
		socket.shutdownOutput();
	}
}
