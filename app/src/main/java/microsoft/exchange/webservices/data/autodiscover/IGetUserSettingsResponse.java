/*
 * Autodiscover answer with its error code, message and redirect target.
 */
package microsoft.exchange.webservices.data.autodiscover;

public interface IGetUserSettingsResponse {

	AutodiscoverErrorCode getErrorCode();

	String getErrorMessage();

	String getRedirectTarget();
}
