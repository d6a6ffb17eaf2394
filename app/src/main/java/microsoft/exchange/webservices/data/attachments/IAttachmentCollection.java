/*
 * Iterable attachments of an item, with adding a file under a name.
 */
package microsoft.exchange.webservices.data.attachments;

public interface IAttachmentCollection extends Iterable<IAttachment> {

	IFileAttachment addFileAttachment(String name, String fileName) throws Exception;
}
