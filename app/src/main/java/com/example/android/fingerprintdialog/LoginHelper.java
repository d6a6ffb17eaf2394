/*
 * Chooses the login dialog's starting stage and owns the AES key in the Android KeyStore behind
 * fingerprint login. login pops the fragment back stack, builds the dialog and, when fingerprint
 * hardware exists, tries to initialise an AES/CBC/PKCS7 cipher with the stored key. A usable key
 * leads to the fingerprint or password stage depending on the saved preference, and a key that
 * cannot be used leads to the new-enrolment stage. enableFingerprintLogin generates that key under
 * KEY_NAME with user authentication required. The KeyStore and KeyGenerator are created on first
 * use and reused by the instance.
 */
package com.example.android.fingerprintdialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.example.android.fingerprint.FingerprintSupport;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.preferences.Preferences;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

@TargetApi(Build.VERSION_CODES.M)
public class LoginHelper {

    /**
     * Alias of the AES key; initCipher reads the same alias as a literal string, so both have to
     * change together.
     */
    static final String KEY_NAME = "login_key";

    /**
     * Tag under which every login dialog is shown.
     */
    private static final String DIALOG_FRAGMENT_TAG = "myFragment";

    /**
     * Both stay null until getKeyStore or getKeyGenerator first creates them.
     */
    private KeyStore _keyStore;
    private KeyGenerator _keyGenerator;

    /**
     * Any failure comes back as a RuntimeException from createKey, not as a return value.
     */
    public void enableFingerprintLogin() {
        createKey(KEY_NAME);
    }

    public void login(Activity activity) {
        track("login");

        FragmentManager fragmentManager = activity.getFragmentManager();
        // popBackStack only queues the pop; it is not applied immediately as popBackStackImmediate
        // would be.
        fragmentManager.popBackStack();

        FingerprintAuthenticationDialogFragment fragment
                = new MyFingerprintAuthenticationDialogFragment();

        // Where the device has a sensor with an enrolled finger the key is tried: a missing one
        // (fingerprint unlock not enabled yet) leads to the password and the offer to enable it.
        if (FingerprintSupport.isFingerprintAvailable()) {
            track("login / 1");
            // Never returns null: an unsupported transformation is rethrown as a RuntimeException.
            Cipher cipher = createCipher();
            // false covers a missing key and any failed init alike, for example a key the keystore
            // invalidated after fingerprints changed.
            boolean keyInitialized = initCipher(cipher);
            if (keyInitialized) {
                track("login / 1.1");
                fragment.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
                // The saved preference only picks the first stage; the crypto object is attached
                // in both branches.
                if (use_fingerprint_to_authenticate()) {
                    track("login / 1.1.1");
                    fragment.setStage(
                            FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT);
                } else {
                    track("login / 1.1.2");
                    fragment.setStage(
                            FingerprintAuthenticationDialogFragment.Stage.PASSWORD);
                }
                fragment.show(fragmentManager, DIALOG_FRAGMENT_TAG);
            } else {
                track("login / 1.2");
                // The key could not be used: ask for the password first
                fragment.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
                fragment.setStage(
                        FingerprintAuthenticationDialogFragment.Stage.NEW_FINGERPRINT_ENROLLED);
                fragment.show(fragmentManager, DIALOG_FRAGMENT_TAG);
            }
        } else {
            // Without a sensor no crypto object is attached and only the password is asked for.
            track("login / 2");
            // No crypto object is set on this path.
            fragment.setStage(
                    FingerprintAuthenticationDialogFragment.Stage.PASSWORD);
            fragment.show(fragmentManager, DIALOG_FRAGMENT_TAG);
        }
    }

    private Cipher createCipher() {
        try {
            // Resolves to "AES/CBC/PKCS7Padding", matching the block mode and padding set in
            // createKey; with any mismatch cipher.init would fail and login would fall to the
            // new-enrolment stage.
            return Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }
    }

    /**
     * Returns true only when the key loads and the cipher accepts it for encryption; every
     * exception, checked or not, is logged and turned into false.
     */
    private boolean initCipher(Cipher cipher) {
        track("initCipher()");

        try {
            KeyStore keyStore = getKeyStore();
            // A KeyStore instance must be loaded before it is read; AndroidKeyStore takes no input
            // stream, hence null.
            keyStore.load(null);
            // An absent alias gives a null key, and cipher.init then throws into the catch below.
            SecretKey key = (SecretKey) keyStore.getKey("login_key", null);
            // In ENCRYPT_MODE the CBC cipher generates its own random IV.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            track("initCipher() / OK");

            return true;
        } catch (Exception e) {

            track("initCipher() / Failure");
            Track.it(e);

            return false;
        }
    }

    /**
     * Checked failures are wrapped in RuntimeException and propagate to the caller of
     * enableFingerprintLogin.
     */
    private void createKey(String keyName) {
        track("createKey()");

        try {
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            KeyStore keyStore = getKeyStore();
            keyStore.load(null);
            // Both purposes are granted so the same key can encrypt and decrypt.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT);
            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
            // Require the user to authenticate with a fingerprint to authorize every use
            // of the key
            builder.setUserAuthenticationRequired(true);
            builder.setEncryptionPaddings(
                    KeyProperties.ENCRYPTION_PADDING_PKCS7);
            KeyGenerator keyGenerator = getKeyGenerator();
            // The spec's CBC mode and PKCS7 padding must agree with the transformation in
            // createCipher.
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();

            track("createKey() / OK");
        } catch (NoSuchAlgorithmException
                | InvalidAlgorithmParameterException
                | CertificateException
                | IOException e) {

            track("createKey() / Failure");
            throw new RuntimeException(e);
        }
    }

    /**
     * Created on the first call and cached; a missing algorithm or provider is rethrown unchecked.
     */
    private KeyGenerator getKeyGenerator() {
        if (_keyGenerator == null) {
            try {
                _keyGenerator = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES,
                        "AndroidKeyStore");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                throw new RuntimeException(
                        "Failed to get an instance of KeyGenerator",
                        e);
            }
        }
        return _keyGenerator;
    }

    /**
     * Created on the first call and cached; it is not loaded here, so each caller runs load(null)
     * before use.
     */
    private KeyStore getKeyStore() {
        if (_keyStore == null) {
            try {
                _keyStore = KeyStore.getInstance("AndroidKeyStore");
            } catch (KeyStoreException e) {
                throw new RuntimeException("Failed to get an instance of KeyStore", e);
            }
        }
        return _keyStore;
    }

    /**
     * Reads the flag that MyFingerprintAuthenticationDialogFragment saves when the user enables
     * fingerprint login.
     */
    private boolean use_fingerprint_to_authenticate() {
        return Preferences.get().protectedByFingerprint;
    }

    /**
     * Logs under the shared "Fingerprint" tag and skips all work when that tag is disabled.
     */
    private static void track(String text, Object... args) {
        if (Track.isDisabled("Fingerprint")) {
            return;
        }

        String prefix = "[LoginHelper] ";
        Track.me("Fingerprint", prefix + text, args);
    }
}
