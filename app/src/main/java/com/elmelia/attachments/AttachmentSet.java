package com.elmelia.attachments;

import java.util.HashSet;

/**
 * AttachmentEntry does not override equals, so membership is by object identity.
 */
public class AttachmentSet extends HashSet<AttachmentEntry> {
	private static final long serialVersionUID = 1L;
}
