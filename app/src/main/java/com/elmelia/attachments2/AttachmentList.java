/*
 * Ordered row list. The controller's published row indexes and the dialog's click positions both
 * index into it.
 */
package com.elmelia.attachments2;

import java.util.ArrayList;

public class AttachmentList extends ArrayList<AttachmentItem> {
    private static final long serialVersionUID = 1L;
}
