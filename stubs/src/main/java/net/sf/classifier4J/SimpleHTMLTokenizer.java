/*
 * Stand-in for Classifier4J's SimpleHTMLTokenizer (net.sf.classifier4J), which no registry serves:
 * drops HTML tags and entities, then splits like DefaultTokenizer.
 */
package net.sf.classifier4J;

public class SimpleHTMLTokenizer extends DefaultTokenizer {

	public SimpleHTMLTokenizer(String regexp) {
		super(regexp);
	}

	@Override
	protected String prepare(String input) {
		return input.replaceAll("(?s)<!--.*?-->", " ").replaceAll("(?s)<[^>]*>", " ").replaceAll("&[a-zA-Z0-9#]+;", " ");
	}
}
