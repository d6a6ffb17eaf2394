/*
 * Reads a mail item's recipient lists, sender, Internet message id, read flag and references
 * header, and lets the caller set sender, read flag and references and send the message with
 * sendAndSaveCopy. The getters declare only ServiceLocalException, while the setters and the send
 * declare Exception.
 */
package microsoft.exchange.webservices.data;

public interface IEmailMessage extends IItem {

	IEmailAddressCollection getBccRecipients() throws ServiceLocalException;

	IEmailAddressCollection getCcRecipients() throws ServiceLocalException;

	IEmailAddressCollection getToRecipients() throws ServiceLocalException;

	IEmailAddressCollection getReplyTo() throws ServiceLocalException;

	IEmailAddress getFrom() throws ServiceLocalException;

	String getInternetMessageId() throws ServiceLocalException;

	Boolean getIsRead() throws ServiceLocalException;

	String getReferences() throws ServiceLocalException;

	void sendAndSaveCopy() throws Exception;

	void setFrom(IEmailAddress value) throws Exception;

	void setIsRead(Boolean value) throws Exception;

	void setReferences(String value) throws Exception;
}
