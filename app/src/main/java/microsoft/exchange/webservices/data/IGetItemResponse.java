/*
 * Service response from bindToItems that holds one bound item.
 */
package microsoft.exchange.webservices.data;

public interface IGetItemResponse extends IServiceResponse {

	IItem getItem();
}
