/*
 * Callback registered with addOnDisconnect; it receives the sender and the error arguments.
 */
package microsoft.exchange.webservices.data;

public interface ISubscriptionErrorDelegate2 {

	void subscriptionErrorDelegate(Object sender, ISubscriptionErrorEventArgs args);
}
