package com.elmelia;

public class ProvidersCountProvider implements Countable {

	@Override
	public int getCount() {
		return XmlResourceIds.providers;
	}

}
