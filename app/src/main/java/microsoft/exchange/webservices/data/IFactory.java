/*
 * Methods named new_X return a new object of the library's type X, and names of the form X_y stand
 * for operation y of type X. Each returns one of the package's interfaces, so the calling code
 * only depends on those. Some methods take an IExchangeService made earlier by
 * new_ExchangeService, and the search filter methods build values that findItems2 and findFolders
 * accept.
 */
package microsoft.exchange.webservices.data;

import microsoft.exchange.webservices.data.autodiscover.IAutodiscoverService;
import microsoft.exchange.webservices.data.folders.IFolder;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.IFolderView;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

/**
 * Creates the library's objects behind their interface types (com.jalnetor.ews.Factory implements it).
 */
public interface IFactory {

	/**
	 * Loads the message with the given id from the service, with the properties named in propset.
	 */
	IEmailMessage EmailMessage_bind(IExchangeService service, IItemId item_id, IPropertySet propset) throws Exception;

	IFolder Folder_bind(IExchangeService service, IFolderId id) throws Exception;

	IFolder Folder_bind(IExchangeService service, WellKnownFolderName wkName) throws Exception;

	IItem Item_bind(IExchangeService service, IItemId item_id, IPropertySet propset) throws Exception;

	String MessageBody_getStringFromMessageBody(IMessageBody body) throws Exception;

	/**
	 * Builds a property set from a base set, as a read-only set.
	 */
	IPropertySet PropertySet_createReadonlyPropertySet(BasePropertySet basePropSet);

	IAlternateId new_AlternateId(IdFormat format, String uniqueId, String mailboxAddress);

	IAutodiscoverService new_AutodiscoverService(ExchangeVersion requestedServerVersion) throws Exception;

	IEmailAddress new_EmailAddress(String name, String routingType);

	IEmailMessage new_EmailMessage(IExchangeService service) throws Exception;

	IExchangeService new_ExchangeService(ExchangeVersion requestedServerVersion);

	IFolder new_Folder(IExchangeService service) throws Exception;

	IFolderId new_FolderId(String id) throws Exception;

	IFolderId new_FolderId(WellKnownFolderName wellKnownFolderName);

	IFolderId new_FolderId(WellKnownFolderName wellKnownFolderName, IMailbox folderMailbox);

	IFolderView new_FolderView(int pageSize);

	/**
	 * The offset here is a boxed Integer, unlike the int offset of new_ItemView.
	 */
	IFolderView new_FolderView(int pageSize, Integer offset);

	IItemId new_ItemId(String id) throws Exception;

	IItemView new_ItemView(int pageSize);

	IItemView new_ItemView(int pageSize, int offset, OffsetBasePoint offsetBasePoint);

	IMailbox new_Mailbox(String address);

	/**
	 * Arguments come in the order domain, user name, password, flag; MdExchangeCredentials takes
	 * them in this order and passes them to WebCredentials as user, password, domain.
	 */
	IExchangeCredentials new_MdExchangeCredentials(String domain, String username, String password, boolean logging);

	IMessageBody new_MessageBody(BodyType bodyType, String text);

	IPropertySet new_PropertySet();

	IPropertySet new_PropertySet(BasePropertySet basePropSet);

	IPropertySet new_PropertySet(IPropertyDefinition... propDefs);

	/**
	 * Returns a plain ISearchFilter, so its result cannot be an argument of
	 * new_SearchFilter_SearchFilterCollection, whose varargs take IRelationalFilter only.
	 */
	ISearchFilter new_SearchFilter_IsEqualTo(IPropertyDefinitionBase fdef, Object value);

	IRelationalFilter new_SearchFilter_IsGreaterThanOrEqualTo(IPropertyDefinitionBase fdef, Object value);

	IRelationalFilter new_SearchFilter_IsLessThan(IPropertyDefinitionBase fdef, Object value);

	/**
	 * Joins relational filters, such as the results of IsGreaterThanOrEqualTo and IsLessThan, with
	 * the given logical operator.
	 */
	ISearchFilter new_SearchFilter_SearchFilterCollection(LogicalOperator logicalOperator, IRelationalFilter... searchFilters);

	/**
	 * The connection serves the given subscriptions; its lifetime is given in minutes.
	 */
	IStreamingSubscriptionConnection new_StreamingSubscriptionConnection(IExchangeService service, Iterable<IStreamingSubscription> subscriptions, int lifetimeInMinutes) throws Exception;
}
