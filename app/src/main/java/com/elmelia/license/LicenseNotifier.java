/*
 * Shows the invalid-license banner only when the checker reports ExpiredOrMissed or Invalid; any
 * other status returns without creating anything. Each qualifying call builds a new
 * LicenseNotification and shows it in the given container, so repeated calls can add more banners.
 */
package com.elmelia.license;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.licensing.LicenseChecker;
import com.jalnetor.commons.licensing.LicenseStatus;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;

public class LicenseNotifier {

    public static void showIfInvalid(MdActivity activity, int container) {
        LicenseChecker checker = ServiceLocator.getService(LicenseChecker.class);
        LicenseStatus status = checker.getStatus();
        boolean shouldNotify = (status == LicenseStatus.ExpiredOrMissed || status == LicenseStatus.Invalid);
        if (!shouldNotify) {
            return;
        }
        LicenseNotification notification = new LicenseNotification(activity);
        String message = Strings.getInvalidLicenseMessage();
        notification.show(container, message);
    }

}
