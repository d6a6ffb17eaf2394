/*
 * Exception type that exposes the failed response and its error code.
 */
package microsoft.exchange.webservices.data;

public interface IServiceResponseException {

	ServiceError getErrorCode();

	IServiceResponse getResponse();
}
