/*
 * Folder id that exposes its unique id string.
 */
package microsoft.exchange.webservices.data.folders;

public interface IFolderId {

	String getUniqueId();
}
