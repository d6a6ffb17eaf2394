/*
 * Read-only view of an e-mail address and its display name.
 */
package microsoft.exchange.webservices.data;

public interface IEmailAddress {

	String getAddress();

	String getName();
}
