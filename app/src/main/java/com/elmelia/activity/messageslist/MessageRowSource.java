/*
 * Raw per-message data that MessageRowModel.fromData reads to build a row, as public fields with
 * no logic. A null previewText becomes a single space, a null fromName selects fallbackSender, and
 * a null dateReceived gives a one-space time label.
 */
package com.elmelia.activity.messageslist;

import java.util.Date;

import com.elmelia.errors.ErrorInfo;
import com.elmelia.search2.HighlightedText;
import com.elmelia.spam.SpamVerdict;

public class MessageRowSource {
    public int priority;
    public String fromName;
    public String fallbackSender;
    public String subject;
    public HighlightedText tagInfo;
    public String previewText;
    public String sizeText;
    public Date dateReceived;
    public Exception error;
    public SpamVerdict spamInfo;
    public boolean selectedFlag;
    public boolean important;
    public boolean deleted;
    public boolean unread;
    public boolean flagged;
    public boolean answered;
    public boolean hasAttachments;
    public ErrorInfo colorInfo;

    public boolean loaded;
    public int count;
}
