/*
 * Reads a contact item's name parts and its e-mail addresses; each getter may throw
 * ServiceLocalException, as declared.
 */
package microsoft.exchange.webservices.data;

public interface IContact extends IItem {

	String getDisplayName() throws ServiceLocalException;

	IEmailAddressDictionary getEmailAddresses() throws ServiceLocalException;

	String getGivenName() throws ServiceLocalException;

	String getMiddleName() throws ServiceLocalException;

	String getSurname() throws ServiceLocalException;
}
