/*
 * Final step of signature inspection. It stamps the sender address onto the signature info, packs
 * the signature file, the signer index and the info into a Bundle, and launches the activity for
 * the CERT_PATH action with those extras.
 */
package com.elmelia.activity.messageactivity;

import android.content.Intent;
import android.os.Bundle;

import com.jalnetor.pgp.entities.SignatureInfo;
import com.jalnetor.pgp.storage.Storage;
import com.elmelia.CountedFile;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.crypto2.SignatureResult;

class CertPathStarter implements Runnable {
    final SignatureLoader parent;
    private final SignatureResult request;
    private final CountedFile signature;

    CertPathStarter(SignatureLoader parent, SignatureResult request, CountedFile signature) {
        this.parent = parent;
        this.request = request;
        this.signature = signature;
    }

    @Override
    public void run() {
        try {
            request.signatureInfo.senderAddress = parent.fragment.getFromAddress();

            Bundle bundle = new Bundle();
            // signature is null when the signature info had no attachment; it is handed to getFile
            // in that state.
            bundle.putSerializable("SignatureFile", CommonHelper.getFile(signature));
            bundle.putInt("SignerIndex", request.flags);
            SignatureInfo.save(request.signatureInfo, Storage.ofBundle(bundle));

            Intent intent = new Intent("com.jalnetor.crypto.plugin.CERT_PATH");
            intent.putExtras(bundle);
            parent.fragment.startActivity(intent);
        } catch (Exception e) {
            parent.fragment.reportError(e);
        }
    }
}
