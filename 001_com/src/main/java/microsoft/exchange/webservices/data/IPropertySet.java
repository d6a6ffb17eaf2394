package microsoft.exchange.webservices.data;

public interface IPropertySet {

	void add(IPropertyDefinitionBase property);
}
