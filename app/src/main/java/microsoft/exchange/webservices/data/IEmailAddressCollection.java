/*
 * Iterable list of e-mail addresses with adding, a count and lookup by index.
 */
package microsoft.exchange.webservices.data;

public interface IEmailAddressCollection extends Iterable<IEmailAddress> {

	void add2(IEmailAddress emailAddress);

	int getCount2();

	IEmailAddress getPropertyAtIndex2(int index);
}
