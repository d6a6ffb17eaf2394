package org.exjello.mail.methods;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for exjello's PROPFIND body (exjello is not served): the hrefs a batch request targets
 * (a) and the properties asked for (b), each named by its namespace and local name run together
 * ("DAV:id", "urn:schemas:httpmail:read"); toString() gives the XML.
 */
public class PropFindBody {

	private final List<String> hrefs = new ArrayList<String>();

	private final List<String> props = new ArrayList<String>();

	public void a(String href) {
		hrefs.add(href);
	}

	public void b(String property) {
		props.add(property);
	}

	@Override
	public String toString() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><D:propfind xmlns:D=\"DAV:\">");
		if (!hrefs.isEmpty()) {
			xml.append("<D:target>");
			for (String href : hrefs)
				xml.append("<D:href>").append(escape(href)).append("</D:href>");
			xml.append("</D:target>");
		}
		xml.append("<D:prop>");
		for (int i = 0; i < props.size(); i++) {
			String p = props.get(i);
			int cut = Math.max(p.lastIndexOf(':'), Math.max(p.lastIndexOf('/'), p.lastIndexOf('#'))) + 1;
			xml.append("<p").append(i).append(':').append(p.substring(cut)).append(" xmlns:p").append(i).append("=\"")
					.append(escape(p.substring(0, cut))).append("\"/>");
		}
		return xml.append("</D:prop></D:propfind>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
