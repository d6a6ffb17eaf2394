/*
 * MIME message built without a mail session. Its received date and size come from the setters
 * instead of anything MimeMessage would compute. It also carries fields for the account data and
 * the recipients.
 */
package com.elmelia.mailstore;

import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import com.elmelia.models.ModelEntry;
import com.elmelia.partial.MessageData;

public class LocalMimeMessage extends MimeMessage {
    public MessageData account;
    public List<ModelEntry> recipients;
    private int size;
    private Date receivedDate;

    public LocalMimeMessage() {
        // Until the setters run, getSize returns 0 and getReceivedDate returns null.
        super((Session) null);
    }

    public void setReceivedDate(Date receivedDate) {
        this.receivedDate = receivedDate;
    }

    @Override
    public Date getReceivedDate() throws MessagingException {
        return receivedDate;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getSize() throws MessagingException {
        return size;
    }
}
