/*
 * Stand-in for the custom-tabs client's browser finder
 * (org.chromium.customtabsclient.shared.CustomTabsHelper; the client's shared module is not
 * served): the package of a browser installed on the device that opens web pages and offers the
 * custom-tabs service, the default browser first; null when none does.
 */
package org.chromium.customtabsclient.shared;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsService;

import java.util.List;

public class CustomTabsHelper {

	public static String getPackageNameToUse(Context context) {
		PackageManager packages = context.getPackageManager();
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
		ResolveInfo preferred = packages.resolveActivity(view, 0);
		if (preferred != null && preferred.activityInfo != null && offersCustomTabs(packages, preferred.activityInfo.packageName)) {
			return preferred.activityInfo.packageName;
		}
		List<ResolveInfo> browsers = packages.queryIntentActivities(view, 0);
		for (ResolveInfo browser : browsers) {
			if (offersCustomTabs(packages, browser.activityInfo.packageName)) {
				return browser.activityInfo.packageName;
			}
		}
		return null;
	}

	private static boolean offersCustomTabs(PackageManager packages, String packageName) {
		Intent service = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName);
		return packages.resolveService(service, 0) != null;
	}
}
