/*
 * Runs on its own thread to write the owner's request into a pipe, logging any failure through
 * Track. It always closes the pipe, so the reading side sees end of stream instead of waiting.
 */
package com.jalnetor.httpentity;

import com.jalnetor.commons.diagnostic.Track;

import java.io.IOException;
import java.io.PipedOutputStream;

class RequestWriter implements Runnable {

	private final PipedOutputStream out;
	final ExchangeRequestEntity owner;

	RequestWriter(ExchangeRequestEntity _owner, PipedOutputStream _out) {
		owner = _owner;
		out = _out;
	}

	@Override
	public void run() {
		try {
			owner.request.write(out);
		} catch (Exception e) {
			Track.it(e);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				Track.it(e);
			}
		}
	}
}
