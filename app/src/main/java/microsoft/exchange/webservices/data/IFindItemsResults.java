/*
 * One page of found items, with more-available flag, next offset and total.
 */
package microsoft.exchange.webservices.data;

import java.util.List;

public interface IFindItemsResults<T> extends Iterable<T> {

	List<T> getItems();

	boolean isMoreAvailable();

	Integer getNextPageOffset();

	int getTotalCount();
}
