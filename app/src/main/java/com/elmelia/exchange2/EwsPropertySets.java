/*
 * Holds shared property sets that tell EWS calls which item fields to load. Each is built once at
 * class initialization through the plugin factory. Most start from IdOnly and add specific fields,
 * and a builder failure becomes a RuntimeException, which fails class initialization. The sets are
 * shared static instances, and the ones built here are filled with add after creation, so changing
 * one at runtime affects every caller.
 */
package com.elmelia.exchange2;

import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.ews.base.Ews;

import microsoft.exchange.webservices.data.BasePropertySet;
import microsoft.exchange.webservices.data.IEmailMessageSchema;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IItemSchema;
import microsoft.exchange.webservices.data.IPropertySet;

public class EwsPropertySets {
    public static final IPropertySet defaultProperties = buildDefaultProperties();
    public static final IPropertySet bodyProperties = buildBodyProperties();
    public static final IPropertySet dateCreatedProperties = buildDateCreatedProperties();

    /**
     * A read-only set holding ids only; EwsItems.bindItems binds with it.
     */
    public static final IPropertySet idOnlyProperties = factory().PropertySet_createReadonlyPropertySet(BasePropertySet.IdOnly);
    public static final IPropertySet noProperties = buildEmptyProperties();
    public static final IPropertySet isReadProperties = buildIsReadProperties();
    public static final IPropertySet isReadFlagProperties = buildIsReadFlagProperties();
    public static final IPropertySet itemClassProperties = buildItemClassProperties();
    public static final IPropertySet firstClassProperties = factory().new_PropertySet(BasePropertySet.FirstClassProperties);
    /**
     * Loads the internet message id; EwsItems.getInternetMessageIds uses it after binding.
     */
    public static final IPropertySet internetMessageIdProperties = factory().new_PropertySet(IEmailMessageSchema.InternetMessageId);

    /**
     * Loads the envelope fields (subject, sender, recipients, reply-to), creation and receive
     * dates, attachment and read flags, size, importance, item class, internet message id and the
     * InReplyTo and References threading fields.
     */
    private static IPropertySet buildDefaultProperties() {
        try {
            IPropertySet props = factory().new_PropertySet(BasePropertySet.IdOnly);

            props.add(IEmailMessageSchema.Subject);
            props.add(IEmailMessageSchema.From);
            props.add(IEmailMessageSchema.ToRecipients);
            props.add(IEmailMessageSchema.CcRecipients);
            props.add(IEmailMessageSchema.BccRecipients);
            props.add(IEmailMessageSchema.ReplyTo);
            props.add(IEmailMessageSchema.DateTimeCreated);
            props.add(IEmailMessageSchema.DateTimeReceived);
            props.add(IEmailMessageSchema.HasAttachments);
            props.add(IEmailMessageSchema.IsRead);
            props.add(IEmailMessageSchema.Size);
            props.add(IEmailMessageSchema.Importance);

            props.add(IEmailMessageSchema.ItemClass);
            props.add(IEmailMessageSchema.InternetMessageId);

            props.add(IEmailMessageSchema.InReplyTo);
            props.add(IEmailMessageSchema.References);

            return props;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static IPropertySet buildBodyProperties() {
        try {
            IPropertySet props = factory().new_PropertySet(BasePropertySet.IdOnly);
            // Builds a fresh default set instead of using defaultProperties and copies its fields
            // in, so defaultProperties itself is never changed.
            props.addRange(Ews.iterate(buildDefaultProperties()));
            props.add(IEmailMessageSchema.Body);
            props.add(IEmailMessageSchema.Attachments);
            return props;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static IPropertySet buildDateCreatedProperties() {
        try {
            IPropertySet props = factory().new_PropertySet(BasePropertySet.IdOnly);
            props.add(IItemSchema.DateTimeCreated);
            return props;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Created with no base set and no added fields.
     */
    private static IPropertySet buildEmptyProperties() {
        return factory().new_PropertySet();
    }

    private static IPropertySet buildIsReadProperties() {
        try {
            IPropertySet props = factory().new_PropertySet(BasePropertySet.IdOnly);
            props.add(IEmailMessageSchema.IsRead);
            return props;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds the same single IsRead field as buildIsReadProperties, but as a separate instance.
     */
    private static IPropertySet buildIsReadFlagProperties() {
        try {
            IPropertySet props = factory().new_PropertySet(BasePropertySet.IdOnly);
            props.add(IEmailMessageSchema.IsRead);
            return props;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static IPropertySet buildItemClassProperties() {
        try {
            IPropertySet props = factory().new_PropertySet(BasePropertySet.IdOnly);
            props.add(IItemSchema.ItemClass);
            return props;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static IFactory factory() {
        return EwsPlugin.factory();
    }
}
