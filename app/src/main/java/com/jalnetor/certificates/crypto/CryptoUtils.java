/*
 * Verifies server certificate chains, first with a local trust manager and then with the system
 * one, matches a certificate to a host name, loads certificates from files, and builds a readable
 * report for one certificate. verifyChain hands the trust managers the list in reversed order.
 * Only after the system check returns normally does it match the host against the last certificate
 * of the given list and check every certificate's dates. buildReport records labelled rows on a
 * DeferredCallbacks from the RFC 2253 subject and issuer names, a hex serial, the validity dates
 * and two fingerprints; renderReport replays them into a ReportBuilder to get plain text. All
 * members are static and no state is kept between calls.
 */
package com.jalnetor.certificates.crypto;

import com.jalnetor.certificates.TrustManagers;
import com.jalnetor.certificates.callbacks.DeferredCallbacks;
import com.jalnetor.certificates.chain.CertificateVerifier;
import com.jalnetor.certificates.chain.IssuerUrlFinder;
import com.jalnetor.certificates.exceptions.CertificateDoesNotMatchHostException;
import com.jalnetor.certificates.exceptions.CertificateIsSelfSignedException;
import com.jalnetor.certificates.exceptions.IntermediateCertificateDownloadException;
import com.jalnetor.certificates.exceptions.IntermediateCertificateUrlException;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.CollectionUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

public class CryptoUtils {
    /**
     * An empty list throws a bare RuntimeException before any trust check. The trust managers get
     * the list reversed, so a given [root, intermediate, leaf] reaches them as [leaf,
     * intermediate, root], while the host is matched against the last element of the list as
     * given.
     */
    public static void verifyChain(List<X509Certificate> certificates, String host) throws CertificateDoesNotMatchHostException, CertificateIsSelfSignedException, CertificateException, IntermediateCertificateUrlException, IntermediateCertificateDownloadException {
        log("check, %s, %s", host, CollectionUtils.size(certificates));
        X509TrustManager systemTrustManager = TrustManagers.getSystemTrustManager();
        X509TrustManager localTrustManager = TrustManagers.getLocalTrustManager();
        if (certificates.size() == 0) {
            log("check, ERROR (zero size)");
            throw new RuntimeException();
        } else {
            List<X509Certificate> reverse = CollectionUtils.copyToList(certificates);
            CollectionUtils.reverse(reverse);
            X509Certificate[] array = CollectionUtils.toArray(reverse, X509Certificate.class);
            try {
                log("check, check using local trust manager");
                // "RSA" is passed as the auth type to both trust managers whatever the key type.
                // Acceptance here returns at once, so chains the local manager accepts skip the
                // host and date checks below.
                localTrustManager.checkServerTrusted(array, "RSA");
                log("check, OK (accepted by user)");
                return;
            } catch (CertificateException e) {
                // A local rejection is not fatal: it is logged, reported to Track under "Cert",
                // and control falls through to the system trust manager.
                log("check, local check failed: %s", e.getMessage());
                Track.it(e, "Cert");
            }
            log("check, check using default trust manager");
            // A CertificateException from the system manager propagates to the caller unchanged;
            // the host and date checks run only when this call returns normally.
            systemTrustManager.checkServerTrusted(array, "RSA");
            //========= checking SYSTEM trust manager passed ==============//
            X509Certificate x509LeafCertificate = CollectionUtils.last(certificates);
            log("check, check subject name");
            boolean hostMatches = matchesHost(x509LeafCertificate, host);
            // A mismatch ends the check with CertificateDoesNotMatchHostException before any date
            // is looked at.
            if (!hostMatches) {
                log("check, ERROR (certificate does NOT match the host)");
                throw new CertificateDoesNotMatchHostException("Certificate does NOT match the host.");
            }
            log("check, check date");
            // checkValidity compares each certificate's notBefore and notAfter with the current
            // time and throws a CertificateException subclass for the first one out of range,
            // covering every certificate in the list, not just the one matched to the host.
            for(X509Certificate certificate : reverse) {
                certificate.checkValidity();
            }
        }
        //========= all checks passed ==============//
        log("check, OK");
    }

    /**
     * Try to build a chain from {@code knownCertificates} to {@code certificate}.
     *
     * @param certificateFactory used to parse the downloaded certificates
     * @return list of downloaded issuer certificates
     * @throws MalformedURLException if the issuer url of a certificate is invalid
     * @throws IOException           if error occurred while downloading missed chain links
     */
    private static List<X509Certificate> buildChain(CertificateFactory certificateFactory, List<X509Certificate> knownCertificates, X509Certificate certificate) throws MalformedURLException, CertificateException, IOException {
        List<X509Certificate> list = CollectionUtils.newArrayList();
        X509Certificate cert = certificate;
        while (true) {
            X509Certificate knownIssuerCert = findIssuer(knownCertificates, cert);
            if (knownIssuerCert != null) {
                break;
            }
            String certIssuerUrl = IssuerUrlFinder.findIssuerUrl(cert);
            X509Certificate issuerCert = certIssuerUrl != null ? downloadCertificate(certificateFactory, certIssuerUrl) : knownIssuerCert;
            if (issuerCert != null) {
                list.add(issuerCert);
                cert = issuerCert;
            } else {
                break;
            }
        }
        return list;
    }

    /**
     * One unreadable or unparsable file aborts the whole load with a RuntimeException from
     * loadCertificateFile; otherwise the result keeps the order of listCertificateFiles.
     */
    public static List<X509Certificate> loadCertificates(String root, String caCertName) {
        List<X509Certificate> certificates = CollectionUtils.newArrayList();
        for(File file : listCertificateFiles(root, caCertName)) {
            X509Certificate x509Certificate = loadCertificateFile(file.getPath());
            certificates.add(x509Certificate);
        }
        return certificates;
    }

    private static List<File> listCertificateFiles(String root, String caCertName) {
        // The list holds just the one File for caCertName under root, which sortFilesByName then
        // orders by name through FileNameComparator.
        List<File> files = CollectionUtils.asList(new File(root, caCertName));
        sortFilesByName(files);
        return files;
    }

    private static void sortFilesByName(List<File> files) {
        Collections.sort(files, new FileNameComparator());
    }

    /**
     * A new X.509 factory is made for each file, and a CertificateException or IOException from
     * parsing is wrapped in RuntimeException, so callers need no checked handling.
     */
    private static X509Certificate loadCertificateFile(String path) {
        File file = new File(path);
        CertificateFactory certificateFactory = CertificateUtils.createX509Factory();
        try {
            return CertificateUtils.parseCertificateFile(certificateFactory, file);
        } catch (CertificateException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static X509Certificate findIssuer(List<X509Certificate> knownCertificates, X509Certificate cert) {
        Principal issuerDN = cert.getIssuerDN();
        if (issuerDN == null) {
            throw new RuntimeException();
        }
        String issuerName = issuerDN.getName();
        if (issuerName == null) {
            throw new RuntimeException();
        }
        for(X509Certificate knownCert : knownCertificates) {
            String subjectName = knownCert.getSubjectDN().getName();
            if (StringUtils.areEqual(subjectName, issuerName)) {
                return knownCert;
            }
        }
        return null;
    }

    /**
     * The dNSName subject alternative names are tried first. The subject CN is used whenever none
     * of them matches.
     */
    private static boolean matchesHost(X509Certificate certificate, String hostName) {
        //check AlternativeName
        X509CertSelector hostnameSelector = new X509CertSelector();
        try {
            // 2 is the dNSName type of a subject alternative name
            hostnameSelector.addSubjectAlternativeName(2, hostName);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The selector matches only when the certificate's subject alternative names contain this
        // dNSName entry; CertificateVerifier.matchesAltName is tried next, and the common name is
        // consulted only if both say no.
        if (hostnameSelector.match(certificate) || CertificateVerifier.matchesAltName(certificate, hostName)) {
            return true;
        } else {
            //check CommonName
            String commonName = CertificateUtils.parseParams(certificate.getSubjectX500Principal().getName(X500Principal.RFC2253)).get("CN");
            if (commonName == null) {
                return false;
            } else {
                // exact name or a wildcard covering a single leftmost label
                return matchesCommonName(commonName, hostName);
            }
        }
    }

    /**
     * Both sides are lowercased with Locale.US so the result does not depend on the device locale.
     * A "*." name matches when the host ends in the rest of the name and has exactly one label
     * before it: with "*.b.c" the suffix is ".b.c" (length 4); "a.b.c" has length 5 and its first
     * dot at 1 = 5 - 4, so it matches; "x.a.b.c" has its first dot at 1, not 3, and "b.c" is not
     * longer than the suffix, so both fail.
     */
    private static boolean matchesCommonName(String commonName, String hostName) {
        String cn = commonName.toLowerCase(Locale.US);
        String host = hostName.toLowerCase(Locale.US);
        if (cn.startsWith("*.")) {
            String suffix = cn.substring(1);
            return host.length() > suffix.length() && host.endsWith(suffix) && host.indexOf('.') == host.length() - suffix.length();
        }
        // Without a leading "*." only an exact case-insensitive match counts.
        return cn.equals(host);
    }

    private static String getRegistrableDomain(String hostName) {
        String[] split = StringUtils.split(hostName, ".");
        return split.length > 2 ? String.format("%s.%s", split[split.length - 2], split[split.length - 1]) : hostName;
    }

    private static X509Certificate downloadCertificate(CertificateFactory certificateFactory, String url) throws MalformedURLException, IOException, CertificateException {
        URL _url = new URL(url);
        InputStream inputStream = _url.openStream();
        try {
            return (X509Certificate) certificateFactory.generateCertificate(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Subject and issuer attributes missing from a name come back as null values, and a null value
     * reaching ReportBuilder.onRow is printed empty. Dates use Date.toString and so the default
     * time zone. A CertificateEncodingException from getEncoded propagates.
     */
    public static DeferredCallbacks buildReport(X509Certificate certificate) throws CertificateEncodingException {
        X500Principal subjectPrincipal = certificate.getSubjectX500Principal();
        X500Principal issuerPrincipal = certificate.getIssuerX500Principal();
        String subjectPrincipalRFC2253 = subjectPrincipal.getName(X500Principal.RFC2253);
        String issuerPrincipalRFC2253 = issuerPrincipal.getName(X500Principal.RFC2253);
        Map<String, String> subjectParams = CertificateUtils.parseParams(subjectPrincipalRFC2253), issuerParams = CertificateUtils.parseParams(issuerPrincipalRFC2253);
        String serialNumber = formatSerialNumber(certificate.getSerialNumber());
        byte[] encoded = certificate.getEncoded();
        // Both fingerprints are digests of the same DER encoding, so they identify the exact
        // certificate bytes; the report lists SHA-256 before SHA-1.
        String sha1FingerPrint = computeFingerprint(encoded, "SHA-1"), sha256FingerPrint = computeFingerprint(encoded, "SHA-256");
        DeferredCallbacks o = new DeferredCallbacks();
        o.addSessionEntry("Issued to");
        o.addEntry("Common name", subjectParams.get("CN"));
        o.addEntry("Organization", subjectParams.get("O"));
        o.addEntry("Organization unit", subjectParams.get("OU"));
        o.addEntry("Serial number", serialNumber);
        o.addEmpty();
        o.addSessionEntry("Issued by");
        o.addEntry("Common name", issuerParams.get("CN"));
        o.addEntry("Organization", issuerParams.get("O"));
        o.addEntry("Organization unit", issuerParams.get("OU"));
        o.addEmpty();
        o.addSessionEntry("Validity");
        o.addEntry("Issued on", certificate.getNotBefore().toString());
        o.addEntry("Expires on", certificate.getNotAfter().toString());
        o.addEmpty();
        o.addSessionEntry("Fingerprints");
        o.addEntry("SHA-256 fingerprint", sha256FingerPrint);
        o.addEntry("SHA-1 fingerprint", sha1FingerPrint);
        return o;
    }

    /**
     * An unavailable digest algorithm yields an explanatory text in place of the fingerprint
     * instead of an exception, so the report is still built.
     */
    private static String computeFingerprint(byte[] binaryData, String digestName) {
        String buffer;
        try {
            byte[] digest = computeDigest(binaryData, digestName);
            buffer = formatHexBytes(digest);
        } catch (NoSuchAlgorithmException e) {
            buffer = CollectionUtils.format("Can't compute %s digest. %s", digestName, e.getMessage());
        }
        return buffer;
    }

    private static byte[] computeDigest(byte[] binaryData, String digestName) throws NoSuchAlgorithmException {
        // A new MessageDigest is taken for each call, so no digest state is shared between calls.
        MessageDigest messageDigest = MessageDigest.getInstance(digestName);
        messageDigest.update(binaryData);
        return messageDigest.digest();
    }

    /**
     * toByteArray gives the shortest two's-complement form, which adds a leading zero byte when
     * the top bit is set: serial 128 gives bytes 0x00 0x80 and prints "00:80", while 127 prints
     * "7F".
     */
    private static String formatSerialNumber(BigInteger bigInteger) {
        return formatHexBytes(bigInteger.toByteArray());
    }

    private static String formatHexBytes(byte[] serialNumber) {
        String separator = ":";
        return formatHex(serialNumber, separator);
    }

    /**
     * The separator goes only between bytes, so an empty array gives "" and {0x0A, 0xFF} gives
     * "0A:FF".
     */
    private static String formatHex(byte[] serialNumber, String separator) {
        StringBuilder buffer = new StringBuilder();
        for(byte b : serialNumber) {
            if (buffer.length() != 0) {
                buffer.append(separator);
            }
            // For a negative byte, %02X prints its unsigned value, e.g. -1 as "FF", so each byte
            // adds exactly two uppercase digits.
            String hex = String.format("%02X", b);
            buffer.append(hex);
        }
        return buffer.toString();
    }

    /**
     * The report text comes only from replaying the recorded entries into a ReportBuilder wrapped
     * around a fresh StringBuilder.
     */
    public static String renderReport(DeferredCallbacks o) {
        StringBuilder buffer = new StringBuilder();
        o.replayTo(new ReportBuilder(buffer));
        return buffer.toString();
    }

    private static void log(String format, Object... args) {
        // The Track check comes first so the message is not formatted when the "Cert" track is
        // disabled.
        if (!Track.isDisabled("Cert")) {
            Track.me("Cert", "CryptoUtils, %s", String.format(format, args));
        }
    }
}
