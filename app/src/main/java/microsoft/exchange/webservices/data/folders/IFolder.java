/*
 * Interface for a folder as a service object. It reads the folder's name, id and counts, renames
 * it, and persists it through update, save under a parent folder id, or delete. It also searches
 * the folder's items through a view.
 */
package microsoft.exchange.webservices.data.folders;

import microsoft.exchange.webservices.data.DeleteMode;
import microsoft.exchange.webservices.data.IFindItemsResults;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemView;
import microsoft.exchange.webservices.data.IServiceObject;
import microsoft.exchange.webservices.data.ServiceLocalException;

public interface IFolder extends IServiceObject {

	String getDisplayName() throws ServiceLocalException;

	IFolderId getId();

	void setDisplayName(String name) throws Exception;

	int getTotalCount() throws NumberFormatException, ServiceLocalException;

	int getChildFolderCount() throws NumberFormatException, ServiceLocalException;

	void update() throws Exception;

	void save(IFolderId parentFolder) throws Exception;

	void delete(DeleteMode hardDelete) throws Exception;

	/**
	 * Results are typed to IItem, so each entry found can be used through that interface.
	 */
	IFindItemsResults<IItem> findItems(IItemView view) throws Exception;

}
