/*
 * MimeMessage with no Session that returns the received date and size set on it directly, rather
 * than deriving them as the base class does. This lets a message rebuilt from stored metadata
 * report those values; the other public fields are plain holders.
 */
package com.elmelia.offline2;

import com.elmelia.callbacks.StoredMessage;
import com.elmelia.models.MessageSummary;

import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public class OfflineMimeMessage extends MimeMessage {

	public List<MessageSummary> recipients;
	public StoredMessage folder;
	public String subject;
	private Date receivedDate;
	private int size;

	public OfflineMimeMessage() {
		super((Session)null);
	}

	public void setSize(int _size) {
		size = _size;
	}

	public void setReceivedDate(Date _date) {
		receivedDate = _date;
	}
	
	@Override
	public Date getReceivedDate() throws MessagingException {
		return receivedDate;
	}
	
	@Override
	public int getSize() throws MessagingException {
		return size;
	}

}
