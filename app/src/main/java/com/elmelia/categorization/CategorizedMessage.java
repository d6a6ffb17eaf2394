package com.elmelia.categorization;

/**
 * A message kept on the device, as the SmartInbox categories see it.
 */
public class CategorizedMessage {
	public String id;
	public String subject;
}
