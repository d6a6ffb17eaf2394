/*
 * File attachment that can be loaded into a file and given a content id and a content type.
 */
package microsoft.exchange.webservices.data.attachments;

public interface IFileAttachment extends IAttachment {

	void load(String fileName) throws Exception;

	void setContentId(String value);

	void setContentType(String value);
}
