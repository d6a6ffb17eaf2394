/*
 * Decides whether a server's TLS certificate chain is accepted, caching each verdict per account
 * and protocol in CertificateStore. checkServerTrusted reads the account email, host and protocol
 * from ThreadIxContext. It compares the first certificate's encoding with the cached one and
 * returns early on a match that has no cached error. Otherwise it verifies the chain against the
 * host, stores the result together with any error, and then rethrows that error. When
 * StubCertificates tracking is on, the received chain is saved to disk and may be replaced by
 * certificates read from a per-host directory.
 */
package com.elmelia.ssl;

import static com.jalnetor.commons.utils.CommonHelpers.asListOrEmpty;
import static com.jalnetor.commons.utils.CommonHelpers.deleteRecursive;
import static com.jalnetor.commons.utils.CommonHelpers.firstOrNullArray;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyString;
import static com.jalnetor.commons.utils.CommonHelpers.listFilesOrEmpty;
import static com.jalnetor.commons.utils.CommonHelpers.mkdirsCompat;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

import com.jalnetor.certificates.CertificateResult;
import com.jalnetor.certificates.CertificateStore;
import com.jalnetor.certificates.chain.CertificateUtils;
import com.jalnetor.certificates.chain.CertificateVerifier;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadIxContext;
import com.jalnetor.commons.utils.CompareUtils;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public class CertificateTrustManager implements X509TrustManager {
    private CertificateStore certStore = ServiceLocator.get(CertificateStore.class);

    /**
     * Returns null when host is empty or the directory does not exist; otherwise returns a list,
     * possibly empty. Files are read in name order, and any file that fails to load is logged and
     * skipped.
     */
    private List<X509Certificate> loadTestCertificates(String host) {
        List<X509Certificate> certList = null;

        File dir = new File(String.format("/sdcard/md-test-certs/%s", host));
        boolean exists = !isNullOrEmptyString(host) && dir.exists();
        if (exists) {
            List<File> files = listFilesOrEmpty(dir);
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return CompareUtils.compareStrings(file1.getName(), file2.getName());
                }
            });
            CertificateFactory cf = CertificateUtils.createX509Factory();
            certList = newArrayList();
            for (File file : files) {
                try {
                    X509Certificate cert = CertificateUtils.loadCertificate(cf, file);
                    certList.add(cert);
                } catch (Exception e) {
                    Track.it(e);
                }
            }
        }

        return certList;
    }

    /**
     * Only verifies the chain for the host; a failure comes out as the thrown exception, and the
     * caller does the caching.
     */
    private void storeCertificates(String host, List<X509Certificate> certList) throws Exception {
        CertificateVerifier.verifyChain(certList, host);
    }

    private static void logCert(String format, Object... arg) {
        // The format string is expanded only when the Cert category is not disabled.
        if (!Track.isDisabled("Cert")) {
            String text = String.format(format, arg);
            Track.me("Cert", "MyX509TrustManager, %s", text);
        }
    }

    private byte[] encodeCertificate(X509Certificate x509Certificate) throws CertificateEncodingException {
        try {
            return x509Certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            throw e;
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    @Override
    public void checkServerTrusted(X509Certificate[] parameter, String parameter2) throws CertificateException {
        // certList may be replaced by stub certificates below, while the cache comparison and the
        // stored data use the first certificate of the received array.
        List<X509Certificate> certList = asListOrEmpty(parameter);

        String accountEmail = (String) ThreadIxContext.get("email");
        String host = (String) ThreadIxContext.get("host");
        String protocol = (String) ThreadIxContext.get("protocol");
        logCert("checkServerTrusted, %s, %s, %s", accountEmail, host, protocol);

        CertificateException throwEx = null;

        if (Track.isEnabled("StubCertificates")) {
            File realCertificateDir = new File(String.format("/sdcard/md-real-certs/%s", host));
            // The directory is cleared and recreated so that it holds only the latest received
            // chain for the host.
            deleteRecursive(realCertificateDir);
            mkdirsCompat(realCertificateDir);
            try {
                CertificateUtils.saveChain(realCertificateDir, parameter);
            } catch (IOException e) {
                Track.it(e);
            }

            List<X509Certificate> testCert = loadTestCertificates(host);
            // A null result (no stub directory) keeps the received chain; an existing but empty
            // directory gives an empty list that replaces it.
            if (testCert != null) {
                certList = testCert;
            }
        }

        CertificateResult certResult = certStore.getCertificates(accountEmail, protocol);

        X509Certificate x509Certificate = firstOrNullArray(parameter);

        byte[] value = encodeCertificate(x509Certificate);

        // A cached result counts only if its stored encoding matches byte for byte and it holds no
        // error, so a cached failure is verified again on every call.
        if (certResult != null && Arrays.equals(value, certResult.data) && certResult.error == null) {
            logCert("checkServerTrusted, return, good cached entity is found.");
            return;
        }

        try {
            storeCertificates(host, certList);
        } catch (CertificateException ex) {
            throwEx = ex;
        } catch (Exception ex) {
            // Other exceptions from verification are wrapped so that the method throws only
            // CertificateException.
            throwEx = new CertificateException(ex);
        }

        if (throwEx != null) {
            logCert("checkServerTrusted, error, %s", throwEx.getMessage());
        }

        CertificateResult certificateResult = new CertificateResult();
        certificateResult.certificates = certList;
        certificateResult.error = throwEx;
        certificateResult.data = value;
        // The entry's timestamp is the expiry date of the first received certificate.
        certificateResult.setTimestamp(x509Certificate.getNotAfter());
        // The result is cached whether verification passed or failed, before any error is
        // rethrown.
        certStore.putCertificates(accountEmail, protocol, certificateResult);

        if (throwEx != null) {
            throw throwEx;
        }
    }
}
