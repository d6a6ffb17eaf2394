/*
 * Public-field holder for search criteria, names, label, count and enabled flag; setNames keeps
 * the varargs array.
 */
package com.elmelia;

public class MessageFilter {

	public com.elmelia.filter.SearchCriteria options;
	public String[] names;
	public String label;
	public int count;
	public boolean enabled;

	public void setNames(String... names) {
		this.names = names;
	}
}
