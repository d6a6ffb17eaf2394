/*
 * One response's status and properties, readable only for statuses containing " 2".
 */
package com.elmelia.exchange.dav.model;

public class ResponseEntry {
	public String status;
	public PropertyBag props;

	public PropertyBag getProperties() {
		if (status.contains(" 2"))
			return props;

		throw new RuntimeException(status);
	}
}
