/*
 * Holds one static folder property-definition slot, the display name, which is null here.
 */
package microsoft.exchange.webservices.data;

public class IFolderSchema {

	public static IPropertyDefinition DisplayName = null;
}
