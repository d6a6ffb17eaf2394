/*
 * Holds reusable EWS property sets for item requests, each built once during class initialization.
 * Every builder starts from the id-only base set and adds the fields its name suggests. Checked
 * exceptions are wrapped in RuntimeException, so a failing builder makes class initialization fail
 * with ExceptionInInitializerError.
 */
package com.elmelia.exchange2;

import microsoft.exchange.webservices.data.BasePropertySet;
import microsoft.exchange.webservices.data.EmailMessageSchema;
import microsoft.exchange.webservices.data.ItemSchema;
import microsoft.exchange.webservices.data.PropertySet;

@SuppressWarnings("all")
public class EwsPropertySets {
	public static final PropertySet headerProperties = buildHeaderProperties();
	/**
	 * bodyProperties builds its own header set rather than reading headerProperties, so field
	 * declaration order does not matter.
	 */
	public static final PropertySet bodyProperties = buildBodyProperties();
	public static final PropertySet createdProperties = buildCreatedProperties();
	public static final PropertySet idOnlyProperties = PropertySet.IdOnly;
	public static final PropertySet emptyProperties = buildEmptyProperties();
	public static final PropertySet readFlagProperties = buildReadFlagProperties();
	public static final PropertySet readStatusProperties = buildReadStatusProperties();
	public static final PropertySet itemClassProperties = buildItemClassProperties();

	public static final PropertySet firstClassProperties = new PropertySet(BasePropertySet.FirstClassProperties);

	/**
	 * Adds sixteen header fields to the item id: addressing, dates, flags, size, importance, item
	 * class and the threading headers.
	 */
	private static PropertySet buildHeaderProperties() {
		try {
			PropertySet properties = new PropertySet(BasePropertySet.IdOnly);
			properties.add(EmailMessageSchema.Subject);
			properties.add(EmailMessageSchema.From);
			properties.add(EmailMessageSchema.ToRecipients);
			properties.add(EmailMessageSchema.CcRecipients);
			properties.add(EmailMessageSchema.BccRecipients);
			properties.add(EmailMessageSchema.ReplyTo);
			properties.add(EmailMessageSchema.DateTimeCreated);
			properties.add(EmailMessageSchema.DateTimeReceived);
			properties.add(EmailMessageSchema.HasAttachments);
			properties.add(EmailMessageSchema.IsRead);
			properties.add(EmailMessageSchema.Size);
			properties.add(EmailMessageSchema.Importance);
			properties.add(EmailMessageSchema.ItemClass);
			properties.add(EmailMessageSchema.InternetMessageId);
			properties.add(EmailMessageSchema.InReplyTo);
			properties.add(EmailMessageSchema.References);

			return properties;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static PropertySet buildBodyProperties() {
		try {
			PropertySet properties = new PropertySet(BasePropertySet.IdOnly);
			// Copies every header field into this set, then adds the body and attachments. A
			// request with this set fetches everything headerProperties does, plus content.
			properties.addRange(buildHeaderProperties());
			properties.add(EmailMessageSchema.Body);
			properties.add(EmailMessageSchema.Attachments);

			return properties;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static PropertySet buildCreatedProperties() {
		try {
			PropertySet properties = new PropertySet(BasePropertySet.IdOnly);
			// Carries only the item id and its creation time.
			properties.add(ItemSchema.DateTimeCreated);

			return properties;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static PropertySet buildEmptyProperties() {
		PropertySet properties = new PropertySet();
		return properties;
	}

	private static PropertySet buildReadFlagProperties() {
		try {
			PropertySet properties = new PropertySet(BasePropertySet.IdOnly);
			// Carries only the item id and the read flag.
			properties.add(EmailMessageSchema.IsRead);
			return properties;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static PropertySet buildReadStatusProperties() {
		try {
			PropertySet properties = new PropertySet(BasePropertySet.IdOnly);
			// Carries only the item id and the read flag.
			properties.add(EmailMessageSchema.IsRead);
			return properties;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static PropertySet buildItemClassProperties() {
		try {
			PropertySet properties = new PropertySet(BasePropertySet.IdOnly);
			// Carries only the item id and its item class.
			properties.add(ItemSchema.ItemClass);
			return properties;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
