/*
 * A StringsResultCallback that ignores every result. MailConstants shares one instance as
 * noOpAddressListener.
 */
package com.jalnetor.commons.utils;

import java.util.List;

import com.elmelia.models.StringsResultCallback;

class NoOpAddressListener implements StringsResultCallback {
	@Override
	public void onResult(List<String> value) {
	}
}
