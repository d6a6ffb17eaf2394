package microsoft.exchange.webservices.data;

/**
 * Both fields start null and nothing here assigns them.
 */
public class IItemSchema {
	public static IPropertyDefinition DateTimeCreated = null;

	public static IPropertyDefinition ItemClass = null;

}
