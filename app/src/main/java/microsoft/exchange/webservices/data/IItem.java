/*
 * Interface for a mail item reached through an Exchange service. It offers property getters that
 * throw ServiceLocalException, setters, loading with a property set, and saving into a well-known
 * folder.
 */
package microsoft.exchange.webservices.data;

import java.util.Date;

import microsoft.exchange.webservices.data.attachments.IAttachmentCollection;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

public interface IItem extends IServiceObject {

	boolean getHasAttachments() throws ServiceLocalException;

	Date getDateTimeReceived() throws ServiceLocalException;

	Importance getImportance() throws ServiceLocalException;

	int getSize() throws ServiceLocalException;

	String getSubject() throws ServiceLocalException;

	String getItemClass() throws ServiceLocalException;

	IItemId getId() throws ServiceLocalException;

	Date getDateTimeCreated() throws ServiceLocalException;

	IMessageBody getBody() throws ServiceLocalException;

	IAttachmentCollection getAttachments() throws ServiceLocalException;

	/**
	 * The setters declare a plain Exception, so callers must handle any checked failure.
	 */
	void setSubject(String subject) throws Exception;

	void setBody(IMessageBody iMessageBody) throws Exception;

	/**
	 * Takes a message id string, which getInReplyTo returns.
	 */
	void setInReplyTo(String messageId) throws Exception;

	/**
	 * Accepts any WellKnownFolderName, so the parameter name does not restrict it to the inbox.
	 */
	void save(WellKnownFolderName inbox) throws Exception;

	String getInReplyTo() throws ServiceLocalException;

	IExchangeService getService();

	void load(IPropertySet propertySet) throws Exception;

}
