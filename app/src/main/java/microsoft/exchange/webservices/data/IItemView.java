/*
 * Paging view for item searches, with settable offset and property set.
 */
package microsoft.exchange.webservices.data;

public interface IItemView {

	void setOffset(int offset);

	void setPropertySet(IPropertySet propertySet);
}
