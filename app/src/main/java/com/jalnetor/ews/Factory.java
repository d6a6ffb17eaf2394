/*
 * Adapts the Exchange library's interface-typed API to its concrete classes, so the rest of the
 * program can work with interfaces alone. Constructing a Factory publishes the concrete schema
 * property definitions, seen through their interfaces, into static fields of the schema
 * interfaces. Code that reads those fields therefore depends on a Factory having been built first.
 * Each factory method then follows one path: it unwraps its interface arguments, calls the
 * matching concrete constructor or static bind, and wraps the result. Enum, string and number
 * arguments pass straight through, since they have no interface form.
 */
package com.jalnetor.ews;

import static com.jalnetor.ews.EwsBridge.unwrap;
import static com.jalnetor.ews.EwsBridge.wrap;

import microsoft.exchange.webservices.data.AlternateId;
import microsoft.exchange.webservices.data.BasePropertySet;
import microsoft.exchange.webservices.data.BodyType;
import microsoft.exchange.webservices.data.EmailAddress;
import microsoft.exchange.webservices.data.EmailMessage;
import microsoft.exchange.webservices.data.EmailMessageSchema;
import microsoft.exchange.webservices.data.ExchangeService;
import microsoft.exchange.webservices.data.ExchangeVersion;
import microsoft.exchange.webservices.data.IAlternateId;
import microsoft.exchange.webservices.data.IEmailAddress;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IEmailMessageSchema;
import microsoft.exchange.webservices.data.IExchangeCredentials;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IFolderSchema;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemId;
import microsoft.exchange.webservices.data.IItemSchema;
import microsoft.exchange.webservices.data.IItemView;
import microsoft.exchange.webservices.data.IMailbox;
import microsoft.exchange.webservices.data.IMessageBody;
import microsoft.exchange.webservices.data.IPropertyDefinition;
import microsoft.exchange.webservices.data.IPropertyDefinitionBase;
import microsoft.exchange.webservices.data.IPropertySet;
import microsoft.exchange.webservices.data.IRelationalFilter;
import microsoft.exchange.webservices.data.ISearchFilter;
import microsoft.exchange.webservices.data.IStreamingSubscription;
import microsoft.exchange.webservices.data.IStreamingSubscriptionConnection;
import microsoft.exchange.webservices.data.IdFormat;
import microsoft.exchange.webservices.data.Item;
import microsoft.exchange.webservices.data.ItemId;
import microsoft.exchange.webservices.data.ItemSchema;
import microsoft.exchange.webservices.data.ItemView;
import microsoft.exchange.webservices.data.LogicalOperator;
import microsoft.exchange.webservices.data.Mailbox;
import microsoft.exchange.webservices.data.MdExchangeCredentials;
import microsoft.exchange.webservices.data.MessageBody;
import microsoft.exchange.webservices.data.OffsetBasePoint;
import microsoft.exchange.webservices.data.PropertyDefinition;
import microsoft.exchange.webservices.data.PropertyDefinitionBase;
import microsoft.exchange.webservices.data.PropertySet;
import microsoft.exchange.webservices.data.SearchFilter;
import microsoft.exchange.webservices.data.StreamingSubscriptionConnection;
import microsoft.exchange.webservices.data.autodiscover.AutodiscoverService;
import microsoft.exchange.webservices.data.autodiscover.IAutodiscoverService;
import microsoft.exchange.webservices.data.folders.Folder;
import microsoft.exchange.webservices.data.folders.FolderId;
import microsoft.exchange.webservices.data.folders.FolderSchema;
import microsoft.exchange.webservices.data.folders.FolderView;
import microsoft.exchange.webservices.data.folders.IFolder;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.IFolderView;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

/**
 * Bridges the library's interface types to its concrete classes. Nearly every method unwraps its
 * arguments to the served objects behind them (EwsBridge), so callers must pass objects that this
 * factory or the library handed out; any other implementation of the interface fails with a
 * ClassCastException. What it returns is the served object seen through its interfaces.
 */
public class Factory implements IFactory {

	/**
	 * Writes static fields shared by every user of the schema interfaces, so each new Factory
	 * assigns all of them again. Until one is constructed, this code has not set them.
	 */
	public Factory() {

		// Item-level definitions that apply to any item, not only to messages.
		IItemSchema.DateTimeCreated = wrap(ItemSchema.DateTimeCreated);
		IItemSchema.ItemClass = wrap(ItemSchema.ItemClass);

		// Subject, sender and the recipient and reply-to definitions.
		IEmailMessageSchema.Subject = wrap(EmailMessageSchema.Subject);
		IEmailMessageSchema.From = wrap(EmailMessageSchema.From);
		IEmailMessageSchema.ToRecipients = wrap(EmailMessageSchema.ToRecipients);
		IEmailMessageSchema.CcRecipients = wrap(EmailMessageSchema.CcRecipients);
		IEmailMessageSchema.BccRecipients = wrap(EmailMessageSchema.BccRecipients);
		IEmailMessageSchema.ReplyTo = wrap(EmailMessageSchema.ReplyTo);

		// DateTimeCreated and ItemClass are assigned on both IItemSchema and IEmailMessageSchema,
		// so either interface can supply them when building a property set or filter for messages.
		IEmailMessageSchema.DateTimeCreated = wrap(EmailMessageSchema.DateTimeCreated);
		IEmailMessageSchema.DateTimeReceived = wrap(EmailMessageSchema.DateTimeReceived);
		IEmailMessageSchema.HasAttachments = wrap(EmailMessageSchema.HasAttachments);
		IEmailMessageSchema.IsRead = wrap(EmailMessageSchema.IsRead);
		IEmailMessageSchema.Size = wrap(EmailMessageSchema.Size);
		IEmailMessageSchema.Importance = wrap(EmailMessageSchema.Importance);
		IEmailMessageSchema.ItemClass = wrap(EmailMessageSchema.ItemClass);

		// Definitions for the message-identity and threading headers.
		IEmailMessageSchema.InternetMessageId = wrap(EmailMessageSchema.InternetMessageId);
		IEmailMessageSchema.InReplyTo = wrap(EmailMessageSchema.InReplyTo);
		IEmailMessageSchema.References = wrap(EmailMessageSchema.References);

		// Definitions for the body and the attachment collection of a message.
		IEmailMessageSchema.Body = wrap(EmailMessageSchema.Body);
		IEmailMessageSchema.Attachments = wrap(EmailMessageSchema.Attachments);

		// DisplayName is the only folder definition published here.
		IFolderSchema.DisplayName = wrap(FolderSchema.DisplayName);
	}

	@Override
	public IEmailMessage EmailMessage_bind(IExchangeService service, IItemId item_id, IPropertySet propset) throws Exception {
		// Loads an existing message by id, asking only for the properties in propset. All three
		// arguments must be wrappers of the matching concrete types. The bind works through the
		// service, which is why it declares throws Exception.
		return wrap(EmailMessage.bind((ExchangeService) unwrap(service), (ItemId) unwrap(item_id), (PropertySet) unwrap(propset)));
	}

	@Override
	public IFolder Folder_bind(IExchangeService service, IFolderId id) throws Exception {
		// Binds a folder by an id built with one of the new_FolderId overloads.
		return wrap(Folder.bind((ExchangeService) unwrap(service), (FolderId) unwrap(id)));
	}

	@Override
	public IFolder Folder_bind(IExchangeService service, WellKnownFolderName wkName) throws Exception {
		// The well-known name is an enum, not an interface, so it goes to Folder.bind unchanged
		// and only the service is unwrapped.
		return wrap(Folder.bind((ExchangeService) unwrap(service), wkName));
	}

	@Override
	public IItem Item_bind(IExchangeService service, IItemId item_id, IPropertySet propset) throws Exception {
		// Works like EmailMessage_bind but returns the item through the generic IItem, so it does
		// not assume the item is an email message.
		return wrap(Item.bind((ExchangeService) unwrap(service), (ItemId) unwrap(item_id), (PropertySet) unwrap(propset)));
	}

	@Override
	public String MessageBody_getStringFromMessageBody(IMessageBody body) throws Exception {
		// Delegates to the library's static conversion of a body to a string, after unwrapping the
		// body.
		return MessageBody.getStringFromMessageBody((MessageBody) unwrap(body));
	}

	@Override
	public IPropertySet PropertySet_createReadonlyPropertySet(BasePropertySet basePropSet) {
		// Unlike new_PropertySet(BasePropertySet), which constructs a new set, this asks
		// PropertySet for the set it derives from the base set.
		return wrap(PropertySet.getPropertySetFromBasePropertySet(basePropSet));
	}

	@Override
	public IAlternateId new_AlternateId(IdFormat format, String uniqueId, String mailboxAddress) {
		// Pairs an id in the given format with its mailbox address; all three values are passed
		// through unchanged.
		return wrap(new AlternateId(format, uniqueId, mailboxAddress));
	}

	@Override
	public IAutodiscoverService new_AutodiscoverService(ExchangeVersion requestedServerVersion) throws Exception {
		// The requested version goes straight to the autodiscover service's constructor.
		return wrap(new AutodiscoverService(requestedServerVersion));
	}

	@Override
	public IEmailAddress new_EmailAddress(String name, String routingType) {
		return wrap(new EmailAddress(name, routingType));
	}

	@Override
	public IEmailMessage new_EmailMessage(IExchangeService service) throws Exception {
		// Creates a new message object for the unwrapped service.
		return wrap(new EmailMessage((ExchangeService) unwrap(service)));
	}

	@Override
	public IExchangeService new_ExchangeService(ExchangeVersion requestedServerVersion) {
		// Builds a service for the requested server version. The wrapper returned here is what the
		// other methods expect as their service argument.
		return wrap(new ExchangeService(requestedServerVersion));
	}

	@Override
	public IFolder new_Folder(IExchangeService service) throws Exception {
		return wrap(new Folder((ExchangeService) unwrap(service)));
	}

	@Override
	public IFolderId new_FolderId(String id) throws Exception {
		// The string goes to FolderId unchanged. This overload declares throws Exception because
		// that constructor can throw.
		return wrap(new FolderId(id));
	}

	@Override
	public IFolderId new_FolderId(WellKnownFolderName wellKnownFolderName) {
		// No mailbox is given, so the id names the well-known folder without a mailbox.
		return wrap(new FolderId(wellKnownFolderName));
	}

	@Override
	public IFolderId new_FolderId(WellKnownFolderName wellKnownFolderName, IMailbox folderMailbox) {
		// Same well-known folder, but in the given mailbox, whose wrapper must come from
		// new_Mailbox.
		return wrap(new FolderId(wellKnownFolderName, (Mailbox) unwrap(folderMailbox)));
	}

	@Override
	public IFolderView new_FolderView(int pageSize) {
		// The page size caps how many folders one find call returns.
		return wrap(new FolderView(pageSize));
	}

	@Override
	public IFolderView new_FolderView(int pageSize, Integer offset) {
		// The boxed offset is handed to FolderView as given.
		return wrap(new FolderView(pageSize, offset));
	}

	@Override
	public IItemId new_ItemId(String id) throws Exception {
		// The id string goes to ItemId unchanged.
		return wrap(new ItemId(id));
	}

	@Override
	public IItemView new_ItemView(int pageSize) {
		return wrap(new ItemView(pageSize));
	}

	@Override
	public IItemView new_ItemView(int pageSize, int offset, OffsetBasePoint offsetBasePoint) {
		// With pageSize 50, offset 100 and OffsetBasePoint.Beginning, a find asks for items 100 to
		// 149 of the result.
		return wrap(new ItemView(pageSize, offset, offsetBasePoint));
	}

	@Override
	public IMailbox new_Mailbox(String address) {
		return wrap(new Mailbox(address));
	}

	@Override
	public IExchangeCredentials new_MdExchangeCredentials(String domain, String username, String password, boolean logging) {
		// Domain, user name, password and the logging flag are passed to MdExchangeCredentials in
		// that order.
		return wrap(new MdExchangeCredentials(domain, username, password, logging));
	}

	@Override
	public IMessageBody new_MessageBody(BodyType bodyType, String text) {
		// The text is passed with the body type the caller chose.
		return wrap(new MessageBody(bodyType, text));
	}

	@Override
	public IPropertySet new_PropertySet() {
		// An empty set, to be filled with definitions through its interface.
		return wrap(new PropertySet());
	}

	@Override
	public IPropertySet new_PropertySet(BasePropertySet basePropSet) {
		// A new set built from the base set, unlike PropertySet_createReadonlyPropertySet, which
		// asks PropertySet for an existing one.
		return wrap(new PropertySet(basePropSet));
	}

	@Override
	public IPropertySet new_PropertySet(IPropertyDefinition... propDefs) {
		// The varargs array has the interface element type, which the PropertySet constructor
		// cannot take directly: the served definitions behind it go into a PropertyDefinition[].
		return wrap(new PropertySet((PropertyDefinitionBase[]) unwrap(propDefs, PropertyDefinition[].class)));
	}

	@Override
	public ISearchFilter new_SearchFilter_IsEqualTo(IPropertyDefinitionBase fdef, Object value) {
		// Only the property definition is unwrapped. The value goes to the filter as given, so a
		// wrapped object would reach the library still wrapped.
		return wrap(new SearchFilter.IsEqualTo((PropertyDefinitionBase) unwrap(fdef), value));
	}

	@Override
	public IRelationalFilter new_SearchFilter_IsGreaterThanOrEqualTo(IPropertyDefinitionBase fdef, Object value) {
		// Paired with new_SearchFilter_IsLessThan in a collection using LogicalOperator.And on
		// DateTimeReceived, start and end select items received from start up to but not including
		// end.
		return wrap(new SearchFilter.IsGreaterThanOrEqualTo((PropertyDefinitionBase) unwrap(fdef), value));
	}

	@Override
	public IRelationalFilter new_SearchFilter_IsLessThan(IPropertyDefinitionBase fdef, Object value) {
		// The strict upper bound is what makes that range half-open, so adjacent ranges sharing a
		// boundary do not both match an item at that instant.
		return wrap(new SearchFilter.IsLessThan((PropertyDefinitionBase) unwrap(fdef), value));
	}

	@Override
	public ISearchFilter new_SearchFilter_SearchFilterCollection(LogicalOperator logicalOperator, IRelationalFilter... searchFilters) {
		// The filters arrive as an interface-typed array, so the served filters behind them go
		// into the SearchFilter[] the collection constructor is called with.
		return wrap(new SearchFilter.SearchFilterCollection(logicalOperator, unwrap(searchFilters, SearchFilter[].class)));
	}

	@Override
	public IStreamingSubscriptionConnection new_StreamingSubscriptionConnection(IExchangeService service, Iterable<IStreamingSubscription> subscriptions, int lifetimeInMinutes) throws Exception {
		// Iterable<IStreamingSubscription> cannot be passed where the concrete element type is
		// expected, so the raw Iterable of the served subscriptions behind them is passed.
		Iterable subs = unwrap(subscriptions);
		// The service is unwrapped like elsewhere, while the lifetime in minutes is passed through
		// unchanged.
		return wrap(new StreamingSubscriptionConnection((ExchangeService) unwrap(service), subs, lifetimeInMinutes));
	}

}
