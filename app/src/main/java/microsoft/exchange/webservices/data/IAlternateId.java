/*
 * Adds a unique id getter to the empty IAlternateIdBase type.
 */
package microsoft.exchange.webservices.data;

public interface IAlternateId extends IAlternateIdBase {

	String getUniqueId();
}
