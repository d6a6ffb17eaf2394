/*
 * Iterable page of found folders with its next offset and more flag.
 */
package microsoft.exchange.webservices.data.folders;

public interface IFindFoldersResults extends Iterable<IFolder> {

	Integer getNextPageOffset();

	boolean isMoreAvailable();
}
