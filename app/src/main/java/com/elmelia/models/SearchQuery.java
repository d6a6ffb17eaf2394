/*
 * Holds a search's folder, result cap and text as public fields.
 */
package com.elmelia.models;

public class SearchQuery {

	public String folder;

	public int maxResults = -1;

	public String text;
}
