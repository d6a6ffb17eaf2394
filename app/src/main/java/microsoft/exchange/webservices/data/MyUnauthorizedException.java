package microsoft.exchange.webservices.data;

/**
 * Stand-in for the EWS library build's error for a request the server answered with 401
 * (com.jalnetor.ews.EwsBridge raises it for such an answer).
 */
public class MyUnauthorizedException extends Exception implements IHttpErrorException {

	public MyUnauthorizedException(String message, Throwable cause) {
		super(message, cause);
	}

	@Override
	public int getHttpErrorCode() {
		return 401;
	}
}
