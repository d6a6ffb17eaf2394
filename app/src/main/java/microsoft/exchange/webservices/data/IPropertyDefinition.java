/*
 * Property definition type that new_PropertySet accepts as varargs.
 */
package microsoft.exchange.webservices.data;

public interface IPropertyDefinition extends IPropertyDefinitionBase {
}
