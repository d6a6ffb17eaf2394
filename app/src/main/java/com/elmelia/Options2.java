/*
 * Plain mutable bag of option fields; setValues stores the given array as passed.
 */
package com.elmelia;

import com.elmelia.filter.SearchCriteria;

public class Options2 {
	public String label;

	public int level;

	public SearchCriteria target;

	public String[] values;

	public boolean flag;

	public void setValues(String... values) {
		this.values = values;
	}

}
