/*
 * Set of rows. AttachmentItem does not override equals or hashCode, so membership is by instance.
 */
package com.elmelia.attachments2;

import java.util.HashSet;

public class AttachmentSet extends HashSet<AttachmentItem> {
    private static final long serialVersionUID = 1L;
}
