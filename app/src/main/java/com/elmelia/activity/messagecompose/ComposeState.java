/*
 * Mutable compose snapshot with two string-pair lists, a mode, change and saved flags, and an
 * attachments list left null until set.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.models.Attachment2;

import java.util.ArrayList;

public class ComposeState {
	public ComposeListHolder lists = new ComposeListHolder();
    public int mode;
    public boolean hasChanges;
    public boolean isSaved;
    public ArrayList<Attachment2> attachments;
}
