/*
 * Empty type for folder search paging, made by new_FolderView.
 */
package microsoft.exchange.webservices.data.folders;

public interface IFolderView {
}
