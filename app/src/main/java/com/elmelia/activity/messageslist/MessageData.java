/*
 * Plain mutable record of one message row's display values: subject, preview and sender texts,
 * date, folder name, thread size, status flags, an icon type, an error, a certificate item and a
 * spam verdict. It has no behavior, and every field starts at the Java default.
 */
package com.elmelia.activity.messageslist;

import java.util.Date;

import com.elmelia.contacts.ContactItem;
import com.elmelia.display.DisplayLabel;
import com.elmelia.spam.SpamVerdict;

public class MessageData {
    public String subject;
    public String previewText;
    public String fromName;
    public String fromAddress;
    public Date date;
    public String folderName;

    public int threadSize;
    public boolean showAttachments;
    public boolean read;
    public boolean unread;
    public boolean answered;
    public boolean important;
    public boolean flagged;
    public boolean starred;
    public boolean checked;
    public DisplayLabel expandedThread;
    public int iconType;
    public Exception error;
    public ContactItem certificate;
    public SpamVerdict spamStatus;
}
