/*
 * Static checks of the running platform level, plus two localized labels. Printing is reported as
 * supported from KitKat, API 19, onward.
 */
package com.elmelia.helpers;

import android.os.Build;

import com.elmelia.Strings;

public class AndroidVersions {
	public static boolean isPrintingSupported() {
		return isKitKatOrLater();
	}

	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static String printingLabel() {
		return Strings.text("Android Printing");
	}

	public static String thirdPartyLabel() {
		return Strings.text("3rd Party");
	}
}
