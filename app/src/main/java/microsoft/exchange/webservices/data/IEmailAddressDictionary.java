/*
 * Looks up one of a contact's e-mail addresses by its EmailAddressKey.
 */
package microsoft.exchange.webservices.data;

public interface IEmailAddressDictionary {

	IEmailAddress getEmailAddress(EmailAddressKey key);
}
