/*
 * Item events returned by one IPullSubscription.getEvents call.
 */
package microsoft.exchange.webservices.data;

import java.util.List;

public interface IGetEventsResults {

	List<IItemEvent> getItemEvents();
}
