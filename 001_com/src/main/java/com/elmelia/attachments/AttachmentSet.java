package com.elmelia.attachments;

import java.util.HashSet;

/**
 * AttachmentItem does not override equals, so membership is by object identity.
 */
public class AttachmentSet extends HashSet<AttachmentItem> {
	private static final long serialVersionUID = 1L;
}
