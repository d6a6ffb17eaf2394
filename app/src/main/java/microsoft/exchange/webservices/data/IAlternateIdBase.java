/*
 * Empty type shared by alternate ids and IConvertIdResponse's converted id.
 */
package microsoft.exchange.webservices.data;

public interface IAlternateIdBase {
}
