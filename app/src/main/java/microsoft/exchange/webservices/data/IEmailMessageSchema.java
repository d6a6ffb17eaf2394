/*
 * Declares static property-definition slots for e-mail message fields on top of the item schema.
 * Every slot is null as initialized here, so code that reads one before anything assigns it gets
 * null.
 */
package microsoft.exchange.webservices.data;

public class IEmailMessageSchema extends IItemSchema {
	public static IPropertyDefinition Subject = null;

	public static IPropertyDefinition From = null;

	public static IPropertyDefinition ToRecipients = null;

	public static IPropertyDefinition CcRecipients = null;

	public static IPropertyDefinition BccRecipients = null;

	public static IPropertyDefinition ReplyTo = null;

	/**
	 * Hides IItemSchema.DateTimeCreated: this is a separate static field, so assigning either one
	 * leaves the other unchanged.
	 */
	public static IPropertyDefinition DateTimeCreated = null;

	public static IPropertyDefinition DateTimeReceived = null;

	public static IPropertyDefinition HasAttachments = null;

	public static IPropertyDefinition IsRead = null;

	public static IPropertyDefinition Size = null;

	public static IPropertyDefinition Importance = null;

	/**
	 * Hides IItemSchema.ItemClass in the same way, giving an independent static field.
	 */
	public static IPropertyDefinition ItemClass = null;

	public static IPropertyDefinition InternetMessageId = null;

	public static IPropertyDefinition InReplyTo = null;

	public static IPropertyDefinition References = null;

	public static IPropertyDefinition Body = null;

	public static IPropertyDefinition Attachments = null;
}
