/*
 * Streaming subscription that the caller can end with unsubscribe.
 */
package microsoft.exchange.webservices.data;

public interface IStreamingSubscription {

	void unsubscribe() throws Exception;
}
