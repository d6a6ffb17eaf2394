/*
 * Iterable batch of changes with its count, sync state and more-changes flag.
 */
package microsoft.exchange.webservices.data;

public interface IChangeCollection<T> extends Iterable<T> {

	int getCount();

	String getSyncState();

	boolean getMoreChangesAvailable();
}
