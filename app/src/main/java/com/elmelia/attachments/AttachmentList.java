/*
 * Typed ArrayList of attachment entries, used as the controller's row list.
 */
package com.elmelia.attachments;

import java.util.ArrayList;

public class AttachmentList extends ArrayList<AttachmentEntry> {
	private static final long serialVersionUID = 1;
}
