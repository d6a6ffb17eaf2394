/*
 * Empty type passed to notificationEventDelegate with each notification.
 */
package microsoft.exchange.webservices.data;

public interface INotificationEventArgs {
}
