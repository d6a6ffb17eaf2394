/*
 * Iterable set of property definitions that can be extended one by one or in bulk.
 */
package microsoft.exchange.webservices.data;

public interface IPropertySet extends Iterable<IPropertyDefinitionBase> {

	void add(IPropertyDefinitionBase property);

	void addRange(Iterable<IPropertyDefinitionBase> properties);
}
