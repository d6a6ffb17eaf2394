package com.jalnetor.ews;

import com.jalnetor.ews.commons.utils.XU;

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
 * Bridges the library's interface types to its concrete classes. Nearly every method downcasts its
 * arguments, so callers must pass instances of the concrete library classes (ExchangeService,
 * ItemId, Mailbox and so on); any other implementation of the interface fails with a
 * ClassCastException.
 */
public class Factory implements IFactory {

	/**
	 * Publishes the concrete schema definitions through the interface-side static fields. Code
	 * that reads IItemSchema, IEmailMessageSchema or IFolderSchema fields relies on a Factory
	 * having been constructed first. Constructing it again reassigns the same values.
	 */
	public Factory() {

		IItemSchema.DateTimeCreated = ItemSchema.DateTimeCreated;
		IItemSchema.ItemClass = ItemSchema.ItemClass;

		IEmailMessageSchema.Subject = EmailMessageSchema.Subject;
		IEmailMessageSchema.From = EmailMessageSchema.From;
		IEmailMessageSchema.ToRecipients = EmailMessageSchema.ToRecipients;
		IEmailMessageSchema.CcRecipients = EmailMessageSchema.CcRecipients;
		IEmailMessageSchema.BccRecipients = EmailMessageSchema.BccRecipients;
		IEmailMessageSchema.ReplyTo = EmailMessageSchema.ReplyTo;

		// These are read through EmailMessageSchema rather than ItemSchema, so the email schema
		// holder refers to whatever EmailMessageSchema exposes under these names.
		IEmailMessageSchema.DateTimeCreated = EmailMessageSchema.DateTimeCreated;
		IEmailMessageSchema.DateTimeReceived = EmailMessageSchema.DateTimeReceived;
		IEmailMessageSchema.HasAttachments = EmailMessageSchema.HasAttachments;
		IEmailMessageSchema.IsRead = EmailMessageSchema.IsRead;
		IEmailMessageSchema.Size = EmailMessageSchema.Size;
		IEmailMessageSchema.Importance = EmailMessageSchema.Importance;
		IEmailMessageSchema.ItemClass = EmailMessageSchema.ItemClass;

		IEmailMessageSchema.InternetMessageId = EmailMessageSchema.InternetMessageId;
		IEmailMessageSchema.InReplyTo = EmailMessageSchema.InReplyTo;
		IEmailMessageSchema.References = EmailMessageSchema.References;

		IEmailMessageSchema.Body = EmailMessageSchema.Body;
		IEmailMessageSchema.Attachments = EmailMessageSchema.Attachments;

		IFolderSchema.DisplayName = FolderSchema.DisplayName;
	}

	@Override
	public IEmailMessage EmailMessage_bind(IExchangeService service, IItemId item_id, IPropertySet propset) throws Exception {
		// Dispatches to the library's bind_2 variant, which takes an explicit property set.
		return EmailMessage.bind_2((ExchangeService) service, (ItemId) item_id, (PropertySet) propset);
	}

	@Override
	public IFolder Folder_bind(IExchangeService service, IFolderId id) throws Exception {
		return Folder.bind((ExchangeService) service, (FolderId) id);
	}

	@Override
	public IFolder Folder_bind(IExchangeService service, WellKnownFolderName wkName) throws Exception {
		return Folder.bind((ExchangeService) service, wkName);
	}

	@Override
	public IItem Item_bind(IExchangeService service, IItemId item_id, IPropertySet propset) throws Exception {
		return Item.bind((ExchangeService) service, (ItemId) item_id, (PropertySet) propset);
	}

	@Override
	public String MessageBody_getStringFromMessageBody(IMessageBody body) throws Exception {
		return MessageBody.getStringFromMessageBody((MessageBody) body);
	}

	@Override
	public IPropertySet PropertySet_createReadonlyPropertySet(BasePropertySet basePropSet) {
		return PropertySet.createReadonlyPropertySet(basePropSet);
	}

	@Override
	public IAlternateId new_AlternateId(IdFormat format, String uniqueId, String mailboxAddress) {
		return new AlternateId(format, uniqueId, mailboxAddress);
	}

	@Override
	public IAutodiscoverService new_AutodiscoverService(ExchangeVersion requestedServerVersion) throws Exception {
		return new AutodiscoverService(requestedServerVersion);
	}

	@Override
	public IEmailAddress new_EmailAddress(String name, String routingType) {
		return new EmailAddress(name, routingType);
	}

	@Override
	public IEmailMessage new_EmailMessage(IExchangeService service) throws Exception {
		return new EmailMessage((ExchangeService) service);
	}

	@Override
	public IExchangeService new_ExchangeService(ExchangeVersion requestedServerVersion) {
		return new ExchangeService(requestedServerVersion);
	}

	@Override
	public IFolder new_Folder(IExchangeService service) throws Exception {
		return new Folder((ExchangeService) service);
	}

	@Override
	public IFolderId new_FolderId(String id) throws Exception {
		return new FolderId(id);
	}

	@Override
	public IFolderId new_FolderId(WellKnownFolderName wellKnownFolderName) {
		return new FolderId(wellKnownFolderName);
	}

	@Override
	public IFolderId new_FolderId(WellKnownFolderName wellKnownFolderName, IMailbox folderMailbox) {
		return new FolderId(wellKnownFolderName, (Mailbox) folderMailbox);
	}

	@Override
	public IFolderView new_FolderView(int pageSize) {
		return new FolderView(pageSize);
	}

	@Override
	public IFolderView new_FolderView(int pageSize, Integer offset) {
		// The offset is boxed and passed unchanged to the FolderView constructor.
		return new FolderView(pageSize, offset);
	}

	@Override
	public IItemId new_ItemId(String id) throws Exception {
		return new ItemId(id);
	}

	@Override
	public IItemView new_ItemView(int pageSize) {
		return new ItemView(pageSize);
	}

	@Override
	public IItemView new_ItemView(int pageSize, int offset, OffsetBasePoint offsetBasePoint) {
		// The offset counts from the point given by offsetBasePoint.
		return new ItemView(pageSize, offset, offsetBasePoint);
	}

	@Override
	public IMailbox new_Mailbox(String address) {
		return new Mailbox(address);
	}

	@Override
	public IExchangeCredentials new_MdExchangeCredentials(String username, String password, String domain, boolean logging) {
		// The logging flag is handed unchanged to MdExchangeCredentials.
		return new MdExchangeCredentials(username, password, domain, logging);
	}

	@Override
	public IMessageBody new_MessageBody(BodyType bodyType, String text) {
		return new MessageBody(bodyType, text);
	}

	@Override
	public IPropertySet new_PropertySet() {
		return new PropertySet();
	}

	@Override
	public IPropertySet new_PropertySet(BasePropertySet basePropSet) {
		return new PropertySet(basePropSet);
	}

	@Override
	public IPropertySet new_PropertySet(IPropertyDefinition... propDefs) {
		// The varargs array has the interface element type, which the PropertySet constructor
		// cannot take directly. The cast to PropertyDefinitionBase[] is checked at runtime, so the
		// array XU.copy returns must be of that type or a subtype, or a ClassCastException is
		// thrown.
		return new PropertySet((PropertyDefinitionBase[]) XU.copy(propDefs, PropertyDefinition[].class));
	}

	@Override
	public ISearchFilter new_SearchFilter_IsEqualTo(IPropertyDefinitionBase fdef, Object value) {
		return new SearchFilter.IsEqualTo((PropertyDefinitionBase) fdef, value);
	}

	@Override
	public IRelationalFilter new_SearchFilter_IsGreaterThanOrEqualTo(IPropertyDefinitionBase fdef, Object value) {
		return new SearchFilter.IsGreaterThanOrEqualTo((PropertyDefinitionBase) fdef, value);
	}

	@Override
	public IRelationalFilter new_SearchFilter_IsLessThan(IPropertyDefinitionBase fdef, Object value) {
		return new SearchFilter.IsLessThan((PropertyDefinitionBase) fdef, value);
	}

	@Override
	public ISearchFilter new_SearchFilter_SearchFilterCollection(LogicalOperator logicalOperator, IRelationalFilter... searchFilters) {
		// The filters arrive as an interface-typed array, so XU.copy is given SearchFilter[] as
		// the array type the collection constructor is called with.
		return new SearchFilter.SearchFilterCollection(logicalOperator, XU.copy(searchFilters, SearchFilter[].class));
	}

	@Override
	public IStreamingSubscriptionConnection new_StreamingSubscriptionConnection(IExchangeService service, Iterable<IStreamingSubscription> subscriptions, int lifetimeInMinutes) throws Exception {
		// Iterable<IStreamingSubscription> cannot be passed where the concrete element type is
		// expected because generic types are invariant. The raw Iterable skips that compile-time
		// check, and no element is checked here, so every subscription must be an instance of the
		// concrete library class.
		Iterable subs = (Iterable) XU.cast(subscriptions);
		return new StreamingSubscriptionConnection((ExchangeService) service, subs, lifetimeInMinutes);
	}

}
