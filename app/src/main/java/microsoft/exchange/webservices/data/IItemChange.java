/*
 * One change from syncFolderItems: its kind, the item and its id.
 */
package microsoft.exchange.webservices.data;

public interface IItemChange {

	ChangeType getChangeType();

	IItem getItem();

	IItemId getItemId();
}
