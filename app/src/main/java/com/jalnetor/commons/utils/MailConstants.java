/*
 * Shared constants for mail code: no-op listeners, a lock object, an empty address array, and a
 * Condition that never asks to stop. Interface fields are implicitly public static final, and
 * extending Defaults makes its constants, such as EMPTY_STRINGS, reachable through MailConstants.
 */
package com.jalnetor.commons.utils;

import javax.mail.internet.InternetAddress;

import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.commons.Defaults;
import com.jalnetor.commons.conditions.Condition;
import com.elmelia.models.StringsResultCallback;

public interface MailConstants extends Defaults {
	ProgressListener noOpProgressListener = new NoOpProgressListener();
	StringsResultCallback noOpAddressListener = new NoOpAddressListener();
	Object lock = new Object();
	InternetAddress[] emptyAddresses = new InternetAddress[0];
	/** A download condition that never asks to stop. */
	Condition DEFAULT_OPTIONS = new Condition() {
		@Override
		public boolean check() {
			return false;
		}
	};
}
