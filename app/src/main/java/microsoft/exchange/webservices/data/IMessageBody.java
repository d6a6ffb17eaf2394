/*
 * Message body whose only exposed value is its body type.
 */
package microsoft.exchange.webservices.data;

public interface IMessageBody {

	BodyType getBodyType();
}
