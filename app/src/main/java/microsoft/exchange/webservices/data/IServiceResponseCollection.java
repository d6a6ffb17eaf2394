/*
 * Iterable batch of responses with a count and access by index.
 */
package microsoft.exchange.webservices.data;

public interface IServiceResponseCollection<T> extends Iterable<T> {

	int getCount();

	T getResponseAtIndex(int index);
}
