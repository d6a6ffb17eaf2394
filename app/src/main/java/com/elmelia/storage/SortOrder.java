package com.elmelia.storage;

/**
 * The columns a message query sorts on, each qualified by the table or alias it comes from; the
 * id column is the default and tie-breaking order.
 */
public class SortOrder {
	public String idColumn;
	public String subjectColumn;
	public String fromColumn;
	public String toColumn;
	public String flaggedColumn;
	public String seenColumn;
	public String hasAttachmentColumn;
}
