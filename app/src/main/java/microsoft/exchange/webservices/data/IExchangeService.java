/*
 * Declares the service calls the app makes: converting ids; binding, loading, updating, moving and
 * deleting items in batches; searching folders and items page by page; syncing a folder's items
 * from a sync state; and subscribing to pull or streaming notifications. Parameters and results
 * are the package's interfaces, so callers depend on these types and not on concrete classes.
 * IFactory's new_ExchangeService creates an instance, and IExchangeServiceBase supplies its
 * credentials, URL and version. Every call declares Exception.
 */
package microsoft.exchange.webservices.data;

import java.util.List;

import microsoft.exchange.webservices.data.folders.IFindFoldersResults;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.IFolderView;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;
import microsoft.exchange.webservices.data.folders.SyncFolderItemsScope;
import microsoft.exchange.webservices.data.tasks.AffectedTaskOccurrence;

public interface IExchangeService extends IExchangeServiceBase {

	/**
	 * Converts a batch of ids into the destination format; each response exposes its result
	 * through IConvertIdResponse.getConvertedId.
	 */
	IServiceResponseCollection<IConvertIdResponse> convertIds2(List<IAlternateIdBase> ids, IdFormat destinationFormat) throws Exception;

	/**
	 * Each response in the collection holds one bound item, read with IGetItemResponse.getItem.
	 */
	IServiceResponseCollection<IGetItemResponse> bindToItems(List<IItemId> itemIds, IPropertySet propertySet) throws Exception;

	List<IServiceResponse> deleteItems2(List<IItemId> itemIds, DeleteMode deleteMode, SendCancellationsMode sendCancellationsMode, AffectedTaskOccurrence affectedTaskOccurrences) throws Exception;

	IFindFoldersResults findFolders(IFolderId parentFolderId, ISearchFilter searchFilter, IFolderView view) throws Exception;

	IFindFoldersResults findFolders2(WellKnownFolderName parentFolderName, IFolderView view) throws Exception;

	/**
	 * Overload without a search filter; the view's offset and property set choose the page and
	 * what each item carries.
	 */
	IFindItemsResults<IItem> findItems2(IFolderId parentFolderId, IItemView view) throws Exception;

	IFindItemsResults<IItem> findItems2(IFolderId parentFolderId, ISearchFilter searchFilter, IItemView view) throws Exception;

	IServiceResponseCollection<IServiceResponse> loadPropertiesForItems(List<IItem> items, IPropertySet propertySet) throws Exception;

	List<IServiceResponse> moveItems2(List<IItemId> itemIds, IFolderId destinationFolderId) throws Exception;

	/**
	 * The watermark is a value that IPullSubscription.getWaterMark returns; event types are passed
	 * as varargs.
	 */
	IPullSubscription subscribeToPullNotifications2(Iterable<IFolderId> folderIds, int timeout, String watermark, EventType... eventTypes) throws Exception;

	IStreamingSubscription subscribeToStreamingNotifications2(List<IFolderId> folderIds, EventType... eventTypes) throws Exception;

	/**
	 * The returned collection carries the sync state and more-changes flag that a following call
	 * can pass back as syncState.
	 */
	IChangeCollection<IItemChange> syncFolderItems(IFolderId syncFolderId, IPropertySet propertySet, List<IItemId> ignoredItemIds, int maxChangesReturned, SyncFolderItemsScope syncScope, String syncState) throws Exception;

	/**
	 * Saves changes to a batch of items; the modes choose conflict handling, disposition and
	 * invitation sending.
	 */
	IServiceResponseCollection<IServiceResponse> updateItems(List<IItem> items, IFolderId savedItemsDestinationFolderId, ConflictResolutionMode conflictResolution, MessageDisposition messageDisposition, SendInvitationsOrCancellationsMode sendInvitationsOrCancellationsMode) throws Exception;
}
