/*
 * Service response that carries the item a move or copy produced.
 */
package microsoft.exchange.webservices.data;

public interface IMoveCopyItemResponse extends IServiceResponse {

	IItem getItem();
}
