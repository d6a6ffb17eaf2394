/*
 * Concrete login dialog that checks passwords against the lock password and turns the dialog's
 * dismissal into the unlock result. onAuthenticated only records success in a flag; onDismiss then
 * unlocks through LockController when the flag is set, and otherwise finishes the activity unless
 * it is being recreated for a configuration change. Enabling fingerprint login saves the
 * preference and generates the key through its own LoginHelper.
 */
package com.example.android.fingerprintdialog;

import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.helpers.AppHelper;
import com.elmelia.lock.LockController;
import com.elmelia.preferences.Preferences;

public class MyFingerprintAuthenticationDialogFragment
        extends FingerprintAuthenticationDialogFragment {

    /**
     * One-element array used as a mutable flag; once true it stays true for this fragment
     * instance.
     */
    private final boolean[] authenticated = new boolean[1];
    private LoginHelper _helper = new LoginHelper();

    @Override
    protected boolean onCheckPassword(String password) {
        return checkPassword(password);
    }

    @Override
    protected void onAuthenticated(boolean withFingerprint, FingerprintManager.CryptoObject cryptoObject) {
        track("onAuthenticated(withFingerprint = %s)", withFingerprint);

        authenticated[0] = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal except a configuration change decides the outcome. Success unlocks,
        // and anything else, such as pressing back, finishes the activity.
        super.onDismiss(dialog);

        track("onDismiss()");

        if (authenticated[0]) {
            onSuccess();
        } else if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            onFailure();
        }
    }

    @Override
    protected void onUserAskedToEnableFingerprintLogin() {
        track("onUserAskedToEnableFingerprintLogin");
        // The preference is saved first, so it stays true even if key generation then throws.
        use_fingerprint_to_authenticate(true);
        _helper.enableFingerprintLogin();
    }

    private boolean checkPassword(String password) {
        boolean match = AppHelper.isLockPasswordMatch(password);

        track("checkPassword() = %s", match);

        return match;
    }

    private void onFailure() {
        track("unlock / authFailure");
        CommonHelpers.finishSafely(getActivity());
    }

    private void onSuccess() {
        track("unlock / authSuccess");
        ServiceLocator.getService(LockController.class).setLocked(false);
    }

    private void use_fingerprint_to_authenticate(boolean b) {
        track("update / protectedByFingerprint = %s", b);

        // The editable copy has to be saved for the change to be seen by Preferences.get() in
        // LoginHelper.
        Preferences preferences = Preferences.getEditable();
        preferences.protectedByFingerprint = b;
        preferences.save();
    }

    private static void track(String text, Object... args) {
        if (Track.isDisabled("Fingerprint")) {
            return;
        }

        // Lines carry the LoginHelper prefix under the same tag, so they interleave with
        // LoginHelper's own log lines.
        String prefix = "[LoginHelper] ";
        Track.me("Fingerprint", prefix + text, args);
    }
}
