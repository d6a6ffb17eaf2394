package com.elmelia.spam;

import com.elmelia.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The sender check looks up the relaying host's IPv4 address, taken from the "from" part of a
 * Received header, in the DNS blacklist: only a run with three dots counts, other numbers are
 * skipped, and a header without "from " gives no address.
 */
@RunWith(AppTestRunner.class)
public class SpamSenderAddressTest {

	@Test
	public void receivedHeaderGivesTheRelayingHostAddress() {
		assertEquals("203.0.113.7", ReceivedHeaderParser.extractHost("from [203.0.113.7] (helo=client) by mx.example.org"));
		assertEquals("198.51.100.23", ReceivedHeaderParser.extractHost("from client 10.1 [198.51.100.23]"));
		assertEquals("192.0.2.1", ReceivedHeaderParser.extractHost("from 192.0.2.1"));
		assertNull(ReceivedHeaderParser.extractHost("by mx.example.org with SMTP id 42"));
	}

	@Test
	public void fromHeaderGivesTheSameAddress() {
		assertEquals("203.0.113.7", FromHeaderParser.extractFromAddress("from [203.0.113.7] (helo=client) by mx.example.org"));
		assertNull(FromHeaderParser.extractFromAddress("from [203.0.113] by mx"));
	}
}
