/*
 * Reads an XML provider-configuration document into ProviderConfig objects in a single pass over
 * its events. It tracks the chain of open element names, plus the provider and the server
 * currently being filled. Each emailProvider start adds a new ProviderConfig to the caller's list.
 * incomingServer and outgoingServer elements each build a ServerConfig, which is attached to the
 * current provider when the element closes. Text content goes to a field of the current server or
 * provider, chosen by the innermost open element name.
 */
package com.elmelia.autoconfig;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.plugins.WstxFactories;
import com.jalnetor.pgp.UnexpectedException;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import my.javax.xml.stream.XMLEventReader;
import my.javax.xml.stream.XMLInputFactory;
import my.javax.xml.stream.events.Attribute;
import my.javax.xml.stream.events.Characters;
import my.javax.xml.stream.events.EndElement;
import my.javax.xml.stream.events.StartElement;
import my.javax.xml.stream.events.XMLEvent;

public class AutoConfigParser {

	/**
	 * Appends to result rather than replacing it, so entries already in the list stay. External
	 * entity support is turned off on the factory before the reader is created.
	 */
	public static void parse(List<ProviderConfig> result, InputStream inputStream) throws Exception {
		XMLInputFactory xmlInputFactory = (XMLInputFactory) WstxFactories.createInputFactory();
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLEventReader eventReader = xmlInputFactory.createXMLEventReader(inputStream);

		// Stack of the local names of open elements; its last entry decides which field the next
		// text event fills.
		List<String> path = CommonHelpers.newLinkedList();
		ProviderConfig providerConfig = null;
		ServerConfig serverConfig = null;

		while (eventReader.hasNext()) {
			XMLEvent event = eventReader.nextEvent();
			System.out.println(event.getClass());
			int eventType = event.getEventType();

			if (eventType == XMLEvent.START_ELEMENT) {
				StartElement startElement = (StartElement) event;
				String tagName = startElement.getName().getLocalPart();
				// Pushed for every element, whatever its name, so the stack depth matches nesting;
				// the matching end element pops it.
				path.add(tagName);

				if (CommonHelpers.equalsNullable(tagName, "emailProvider")) {
					providerConfig = new ProviderConfig();
					result.add(providerConfig);
				} else if (CommonHelpers.equalsNullable(tagName, "incomingServer")) {
					serverConfig = new ServerConfig();
				} else if (CommonHelpers.equalsNullable(tagName, "outgoingServer")) {
					serverConfig = new ServerConfig();
				}

				// A type attribute on any element sets protocolType on whichever server is open,
				// so type="imap" on the server element lands on the ServerConfig created just
				// above.
				Iterator<Attribute> attributeIterator = startElement.getAttributes();
				for (Attribute a : CommonHelpers.<Attribute>toList(attributeIterator)) {
					String localPart = a.getName().getLocalPart();
					if (CommonHelpers.equalsNullable(localPart, "type")) {
						if (serverConfig != null) {
							serverConfig.protocolType = a.getValue();
						}
					}
				}
			} else if (eventType == XMLEvent.END_ELEMENT) {
				CommonHelpers.removeLast(path);
				EndElement endElement = (EndElement) event;
				String tagName = endElement.getName().getLocalPart();

				if (CommonHelpers.equalsNullable(tagName, "emailProvider")) {
					providerConfig = null;
				} else if (CommonHelpers.equalsNullable(tagName, "incomingServer")) {
					// Expects the server element to sit inside an emailProvider, because
					// providerConfig must be set when the server closes.
					providerConfig.incomingServers.add(serverConfig);
					serverConfig = null;
				} else if (CommonHelpers.equalsNullable(tagName, "outgoingServer")) {
					providerConfig.outgoingServers.add(serverConfig);
					serverConfig = null;
				}
			} else if (eventType == XMLEvent.ATTRIBUTE) {
				long t = System.nanoTime();
			} else if (eventType == XMLEvent.CHARACTERS) {
				Characters characters = (Characters) event;
				String s = characters.getData();
				int length = s.length();
				// Only the innermost element counts, so whitespace between child elements arrives
				// under the server or provider tag and matches no branch.
				String previousTag = CommonHelpers.lastOrNull(path);
				if (CommonHelpers.equalsNullable(previousTag, "hostname")) {
					serverConfig.hostname = s;
				} else if (CommonHelpers.equalsNullable(previousTag, "port")) {
					// Text that is not a plain integer, including surrounding whitespace, makes
					// parseInt throw, and the exception propagates out of parse.
					serverConfig.port = Integer.parseInt(s);
				} else if (CommonHelpers.equalsNullable(previousTag, "socketType")) {
					// Matching is exact and case-sensitive: "SSL", "STARTTLS" and "plain" are
					// accepted, and any other value aborts parsing with the text as the message.
					if (CommonHelpers.equalsNullable(s, "SSL")) {
						serverConfig.socketType = SocketType.SSL;
					} else if (CommonHelpers.equalsNullable(s, "STARTTLS")) {
						serverConfig.socketType = SocketType.STARTTLS;
					} else if (CommonHelpers.equalsNullable(s, "plain")) {
						serverConfig.socketType = SocketType.PLAIN;
					} else {
						throw new UnexpectedException(s);
					}
				} else if (CommonHelpers.equalsNullable(previousTag, "authentication")) {
					serverConfig.authentication = s;
				} else if (CommonHelpers.equalsNullable(previousTag, "username")) {
					serverConfig.username = s;
				} else if (CommonHelpers.equalsNullable(previousTag, "domain")) {
					// A repeated domain, displayName or displayShortName element overwrites the
					// earlier value, so the last one wins.
					providerConfig.domain = s;
				} else if (CommonHelpers.equalsNullable(previousTag, "displayName")) {
					providerConfig.displayName = s;
				} else if (CommonHelpers.equalsNullable(previousTag, "displayShortName")) {
					providerConfig.displayShortName = s;
				}
			}
		}
	}
}
