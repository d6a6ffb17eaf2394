/*
 * Service response to an id conversion, carrying the converted id.
 */
package microsoft.exchange.webservices.data;

public interface IConvertIdResponse extends IServiceResponse {

	IAlternateIdBase getConvertedId();
}
