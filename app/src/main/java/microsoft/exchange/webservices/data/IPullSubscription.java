/*
 * Pull subscription that returns events, its watermark and a more-events flag.
 */
package microsoft.exchange.webservices.data;

public interface IPullSubscription {

	IGetEventsResults getEvents() throws Exception;

	String getWaterMark();

	boolean isMoreEventsAvailable();

	void unsubscribe() throws Exception;
}
