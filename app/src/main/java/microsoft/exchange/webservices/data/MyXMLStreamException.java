package microsoft.exchange.webservices.data;

import java.util.List;

import my.javax.xml.stream.XMLStreamException;
import my.javax.xml.stream.events.XMLEvent;

/**
 * Stand-in for the EWS library build's XML reading error, which keeps the events read before the
 * fault and the one being read; error reports print them.
 */
public class MyXMLStreamException extends XMLStreamException {

	public final List<XMLEvent> prevEvents;

	public final XMLEvent presentEvent;

	public MyXMLStreamException(String message, List<XMLEvent> prevEvents, XMLEvent presentEvent) {
		super(message);
		this.prevEvents = prevEvents;
		this.presentEvent = presentEvent;
	}
}
