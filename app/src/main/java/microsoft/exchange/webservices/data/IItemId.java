/*
 * Server id of an item, with its unique id and change key.
 */
package microsoft.exchange.webservices.data;

public interface IItemId {

	String getUniqueId();

	String getChangeKey();
}
