package com.elmelia.receipts;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;

/**
 * Reads a message/delivery-status body (RFC 3464): one block of per-message fields, then one
 * header block per recipient, the blocks parted by blank lines.
 */
public class DeliveryStatusReader {
	private final List<InternetHeaders> recipients = new ArrayList<InternetHeaders>();

	public DeliveryStatusReader(InputStream stream) throws MessagingException {
		// The per-message fields come first.
		new InternetHeaders(stream);
		while (true) {
			InternetHeaders h = new InternetHeaders(stream);
			if (!h.getAllHeaders().hasMoreElements()) {
				break;
			}
			recipients.add(h);
		}
	}

	public int getCount() {
		return recipients.size();
	}

	public InternetHeaders getHeaders(int index) {
		return recipients.get(index);
	}
}
