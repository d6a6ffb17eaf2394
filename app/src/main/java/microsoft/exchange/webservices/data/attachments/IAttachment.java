/*
 * An attachment's id, name, content id, content type and size; getSize may throw
 * ServiceVersionException.
 */
package microsoft.exchange.webservices.data.attachments;

public interface IAttachment {

	String getContentId();

	String getContentType();

	String getId();

	String getName();

	int getSize() throws microsoft.exchange.webservices.data.ServiceVersionException;
}
