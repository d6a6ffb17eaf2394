/*
 * A MimeMessage built without a mail session that also carries a replication id and the DavRequest
 * entries gathered for it.
 */
package com.elmelia.exchange.webdav;

import com.elmelia.exchange.webdav.model.DavRequest;

import java.util.ArrayList;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public class SyncMessage extends MimeMessage
{
    public String replId;

    public ArrayList<DavRequest> entries = new ArrayList<>();

    public SyncMessage()
    {
        super((Session) null);
    }
}
