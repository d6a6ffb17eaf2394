/*
 * Callback that addOnNotificationEvent registers; it receives the sender and the event arguments.
 */
package microsoft.exchange.webservices.data;

public interface INotificationEventDelegate2 {

	void notificationEventDelegate(Object sender, INotificationEventArgs args);
}
