/*
 * Reports whether fingerprint login can be offered: the API level must be Android M or above
 * before the fingerprint manager is asked whether sensor hardware exists.
 */
package com.example.android.fingerprint;

import android.os.Build;

import com.jalnetor.commons.utils.CommonHelpers;

public class FingerprintSupport {

    public static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isFingerprintAvailable() {
        if (!isSdkSupported()) {
            return false;
        }

        return CommonHelpers.fingerprintManager().isHardwareDetected();
    }
}
