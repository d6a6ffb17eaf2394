/*
 * Reports the value of XmlResourceIds.providers as its count.
 */
package com.elmelia;

public class ProvidersCountProvider implements Countable {

	@Override
	public int count() {
		return XmlResourceIds.providers;
	}

}
