/*
 * Exception type that exposes an HTTP status; MyUnauthorizedException returns 401.
 */
package microsoft.exchange.webservices.data;

public interface IHttpErrorException {

	int getHttpErrorCode();
}
