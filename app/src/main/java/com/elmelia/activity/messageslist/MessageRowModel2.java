/*
 * Plain mutable row data with public fields. Every field keeps its Java default except id, which
 * the constructor sets to -1.
 */
package com.elmelia.activity.messageslist;

public class MessageRowModel2 {
	public int id;
	public String from;
	public String to;
	public String subject;
    public String folderName;
    public String date;
    public boolean selected;
    public boolean unread;
    public boolean starred;
    public boolean important;
    public boolean flagged;
    public boolean answered;
    public boolean hasAttachments;
    public int priority;
    public int sizeKb;
    public int color;

	public MessageRowModel2() {
		this.id = -1;
	}
}
