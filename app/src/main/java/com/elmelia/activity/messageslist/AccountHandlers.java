/*
 * Bundles one account's attachment, drag and edit handlers so the registry can store and look them
 * up together.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.handlers.AttachmentHandler;
import com.elmelia.handlers.DragHandler;
import com.elmelia.handlers.EditHandler;

public class AccountHandlers {
	public AttachmentHandler attachmentHandler;
	public DragHandler dragHandler;
	public EditHandler editHandler;
}
