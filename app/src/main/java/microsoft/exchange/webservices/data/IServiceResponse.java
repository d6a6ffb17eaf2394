/*
 * Result of one service call, with its result code and error details.
 */
package microsoft.exchange.webservices.data;

import java.util.Map;

public interface IServiceResponse {

	ServiceError getErrorCode();

	Map<String, String> getErrorDetails();

	String getErrorMessage();

	ServiceResult getResult();
}
