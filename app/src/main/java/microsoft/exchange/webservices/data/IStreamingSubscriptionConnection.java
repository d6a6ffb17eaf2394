/*
 * Connection for streaming notifications, with disconnect and event handlers, open, close and
 * dispose.
 */
package microsoft.exchange.webservices.data;

public interface IStreamingSubscriptionConnection {

	void addOnDisconnect(ISubscriptionErrorDelegate2 delegate);

	void addOnNotificationEvent(INotificationEventDelegate2 delegate);

	void close();

	void dispose();

	void open() throws Exception;
}
