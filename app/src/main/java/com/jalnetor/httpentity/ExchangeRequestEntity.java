/*
 * Streams a service request as an HTTP body without holding it all in memory. writeTo connects a
 * pipe and starts a RequestWriter thread, which writes the request given through setRequest into
 * the pipe's output end. Meanwhile the calling thread copies the pipe's input end to the
 * connection. The content length is -1, meaning unknown, unless a length is passed to the
 * constructor.
 */
package com.jalnetor.httpentity;

import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.utils.FileIoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import microsoft.exchange.webservices.data.ServiceRequestBase;

import my.apache.http.entity.AbstractHttpEntity;

public class ExchangeRequestEntity extends AbstractHttpEntity {

	private int contentLength;
	ServiceRequestBase request;

	public ExchangeRequestEntity() {
		contentLength = -1;
	}

	public ExchangeRequestEntity(int length) {
		contentLength = length;
	}

	@Override
	public long getContentLength() {
		return contentLength;
	}

	@Override
	public InputStream getContent() throws IOException {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	public void setRequest(ServiceRequestBase _request) {
		request = _request;
	}

	@Override
	public void writeTo(OutputStream _out) throws IOException {

		// The read side stays on this thread while the writer runs on another; using both ends of
		// a pipe from one thread can deadlock once its internal buffer fills.
		PipedInputStream in = new PipedInputStream();
		PipedOutputStream out;
		try {
			out = new PipedOutputStream(in);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		TaskRunner.startThread(new RequestWriter(this, out));

		try {
			FileIoUtils.copyStream(in, _out);
		} finally {
			in.close();
		}
	}
}
