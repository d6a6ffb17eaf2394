/*
 * Two public text fields; the constructor asks the Injector to fill this instance straight away.
 */
package com.elmelia.partial;

import com.jalnetor.commons.injection.Injector;

public class PartialContentIds {
	public String text1;
	public String text2;

	public PartialContentIds() {
		Injector.inject(this);
	}
}
