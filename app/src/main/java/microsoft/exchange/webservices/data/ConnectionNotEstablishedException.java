package microsoft.exchange.webservices.data;

/**
 * Stand-in for the EWS library build's error for a connection to the server that could not be
 * made; the code looks for it in an error's causes.
 */
public class ConnectionNotEstablishedException extends Exception {

	public ConnectionNotEstablishedException(String message, Throwable cause) {
		super(message, cause);
	}
}
