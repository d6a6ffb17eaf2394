/*
 * Drives the fingerprint icon and the message text during a scan and reports the outcome through a
 * Callback. startListening checks that hardware and an enrolled finger exist, creates a fresh
 * CancellationSignal and passes an anonymous AuthenticationCallback to
 * FingerprintManager.authenticate. stopListening cancels that signal and marks the cancel as
 * self-made, so the error it produces is not shown. Help and mismatch messages appear in the
 * warning colour and fall back to the hint through one shared reset runnable. Success and hard
 * errors reach the Callback only after a delay posted on the icon view.
 */
package com.example.android.fingerprintdialog;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.R;

/**
 * Small helper class to manage text/icon around fingerprint authentication UI.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    /**
     * Both values are milliseconds for View.postDelayed: 1600 ms before an error message resets
     * and before onError is delivered, and 1300 ms so the success icon is visible before
     * onAuthenticated is delivered.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    private final FingerprintManager mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final Callback mCallback;
    /**
     * Non-null only while a listen is active; replaced by each startListening and cleared by
     * stopListening.
     */
    private CancellationSignal mCancellationSignal;

    /**
     * Set before our own cancel so the resulting onAuthenticationError is ignored; reset to false
     * when a new listen starts.
     */
    private boolean mSelfCancelled;

    FingerprintUiHelper(FingerprintManager fingerPrintManager,
                        ImageView icon, TextView errorTextView, Callback callback) {
        mFingerprintManager = fingerPrintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    /**
     * Stops listening for fingerprint events.
     */
    public void stopListening() {
        track("stopListening()");

        // Calling this twice, or before any startListening, does nothing because the signal is
        // null.
        if (mCancellationSignal != null) {
            // Must be set before cancel(), because the framework reports a cancellation through
            // onAuthenticationError and that error should not reach the user.
            mSelfCancelled = true;

            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * Starts listening for fingerprint events.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        track("startListening");

        // Nothing is registered in this case, and mCancellationSignal keeps whatever value it had
        // before.
        if (!isFingerprintAuthAvailable()) {
            track("startListening / not available");
            return;
        }

        // A new signal for every listen, since a CancellationSignal stays cancelled once cancel()
        // has been called.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;

        FingerprintManager.AuthenticationCallback callback = new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, final CharSequence errString) {
                track("onAuthenticationError(%s, %s)", errMsgId, errString);

                // Errors after a self-made cancel are dropped; any other error is shown for 1600
                // ms and only then passed to onError.
                if (!mSelfCancelled) {
                    showError(errString);
                    mIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            track("onAuthenticationError() / callback.onError()");
                            mCallback.onError();
                        }
                    }, ERROR_TIMEOUT_MILLIS);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                track("onAuthenticationHelp(%s, %s)", helpMsgId, helpString);

                // Help is recoverable: only the message changes, the scan keeps running and the
                // Callback is not told.
                showError(helpString);
            }

            @Override
            public void onAuthenticationFailed() {
                track("onAuthenticationFailed()");

                // A finger that does not match is handled like help: a 1600 ms warning and no
                // Callback call.
                showError(mIcon.getResources().getString(
                        R.string.fingerprint_not_recognized));
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                track("onAuthenticationSucceeded()");

                // Drops a pending reset so the hint does not overwrite the success text set below.
                mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
                mIcon.setImageResource(R.drawable.ic_fingerprint_success);
                mErrorTextView.setTextColor(
                        mErrorTextView.getResources().getColor(R.color.success_color, null));
                mErrorTextView.setText(
                        mErrorTextView.getResources().getString(R.string.fingerprint_success));

                // onAuthenticated arrives 1300 ms later, posted through the icon view's handler.
                mIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        track("onAuthenticationSucceeded() / callback.onAuthenticated()");
                        mCallback.onAuthenticated();
                    }
                }, SUCCESS_DELAY_MILLIS);
            }
        };

        track("startListening() / FingerprintManager / authenticate");
        // Flags 0 and a null handler, so the framework delivers the callbacks on the main looper.
        mFingerprintManager
                .authenticate(cryptoObject, mCancellationSignal, 0 /* flags */, callback, null);
        mIcon.setImageResource(R.drawable.ic_fp_40px);
    }

    public boolean isFingerprintAuthAvailable() {
        // Both checks are needed: hardware with no enrolled finger still counts as unavailable.
        boolean available = mFingerprintManager.isHardwareDetected()
                && mFingerprintManager.hasEnrolledFingerprints();
        track("isFingerprintAuthAvailable() / %s", available);

        return available;
    }

    private void showError(CharSequence error) {
        track("showError(%s)", error);

        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        mErrorTextView.setText(error);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.warning_color, null));
        // Remove then re-post, so a burst of messages restarts the 1600 ms timer; a message shown
        // 1000 ms after another stays up its full 1600 ms instead of being reset after 600 ms.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    /**
     * Restores the idle hint colour, text and icon; success and showError remove it before
     * changing the view.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            track("mResetErrorTextRunnable / run()");

            mErrorTextView.setTextColor(
                    mErrorTextView.getResources().getColor(R.color.hint_color, null));
            mErrorTextView.setText(
                    mErrorTextView.getResources().getString(R.string.fingerprint_hint));
            mIcon.setImageResource(R.drawable.ic_fp_40px);
        }
    };

    /**
     * Logs under the "Fingerprint" tag with a class prefix, returning early when that tag is
     * disabled so nothing is formatted.
     */
    private static void track(String text, Object... args) {
        if (Track.isDisabled("Fingerprint")) {
            return;
        }

        String prefix = "[FingerprintUiHelper] ";
        Track.me("Fingerprint", prefix + text, args);
    }

    /**
     * Implemented by the host to learn the outcome; both methods are called from delayed runnables
     * rather than directly from the framework callback.
     */
    public interface Callback {

        void onAuthenticated();

        void onError();
    }
}
