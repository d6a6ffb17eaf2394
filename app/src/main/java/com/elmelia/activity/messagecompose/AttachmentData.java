/*
 * Plain mutable holder for a message's name, address arrays and body text, plus an Attachment2
 * list that starts empty rather than null.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.models.Attachment2;

import java.util.List;

public class AttachmentData {
	public String name;
	public String[] toAddresses;
	public String[] ccAddresses;
	public String[] bccAddresses;
	public CharSequence bodyText;
    public List<Attachment2> messages = CollectionUtils.newList();
}
