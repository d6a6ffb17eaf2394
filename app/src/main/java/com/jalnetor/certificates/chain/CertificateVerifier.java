/*
 * Turns X.509 certificates into text reports, loads them from a directory, follows issuer links to
 * build chains, and decides whether a server chain is acceptable for a host name.
 * describeCertificate fills a ReportBuilder with name fields, validity dates and colon-separated
 * hex fingerprints, and renderReport walks that builder through a ReportSink to produce aligned
 * text. verifyChain asks the local trust manager first and stops there if it accepts. Otherwise
 * the system trust manager must accept the chain, the first certificate must match the host, and
 * every certificate must be within its validity period. buildChain matches issuer and subject
 * names against a known list and downloads issuers from the URLs that IssuerUrlFinder reads out of
 * each certificate.
 */
package com.jalnetor.certificates.chain;

import com.jalnetor.certificates.TrustManagers;
import com.jalnetor.certificates.report.ReportBuilder;
import com.jalnetor.certificates.report.ReportSink;
import com.jalnetor.certificates.exceptions.CertificateDoesNotMatchHostException;
import com.jalnetor.certificates.exceptions.CertificateIsSelfSignedException;
import com.jalnetor.certificates.exceptions.IntermediateCertificateDownloadException;
import com.jalnetor.certificates.exceptions.IntermediateCertificateUrlException;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;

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
import java.security.cert.CertificateParsingException;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

public class CertificateVerifier {
    /**
     * Name attributes absent from a principal come back as null and go to addRow unchanged;
     * renderReport prints them as empty values. Fingerprints are digests of the certificate's DER
     * bytes from getEncoded, which is also what can throw CertificateEncodingException.
     */
    public static ReportBuilder describeCertificate(X509Certificate certificate) throws CertificateEncodingException {
        X500Principal subject = certificate.getSubjectX500Principal();
        X500Principal issuer = certificate.getIssuerX500Principal();

        // parseParams receives the RFC 2253 string, and the CN, O and OU keys are read from the
        // map it returns.
        String restedSubject = subject.getName("RFC2253");
        String restedIssuer = issuer.getName("RFC2253");

        Map<String, String> subjectParams = CertificateUtils.parseParams(restedSubject);
        Map<String, String> issueParams = CertificateUtils.parseParams(restedIssuer);
        // The serial is shown as its signed big-endian bytes, so 4096 becomes "10:00" and 255
        // becomes "00:FF" because of the leading sign byte.
        String serialNumber = formatSerialNumber(certificate.getSerialNumber());

        byte[] encoded = certificate.getEncoded();
        // A digest failure is not thrown; the row shows an explanatory message instead of hex.
        String sha1f = computeDigestHex(encoded, "SHA-1");
        String sha256f = computeDigestHex(encoded, "SHA-256");

        ReportBuilder rb = new ReportBuilder();

        rb.addHeader("Issued to");
        rb.addRow("Common name", subjectParams.get("CN"));
        rb.addRow("Organization", subjectParams.get("O"));
        rb.addRow("Organization unit", subjectParams.get("OU"));
        rb.addRow("Serial number", serialNumber);

        rb.addSeparator();
        rb.addHeader("Issued by");
        rb.addRow("Common name", issueParams.get("CN"));
        rb.addRow("Organization", issueParams.get("O"));
        rb.addRow("Organization unit", issueParams.get("OU"));

        rb.addSeparator();
        rb.addHeader("Validity");
        rb.addRow("Issued on", certificate.getNotBefore().toString());
        rb.addRow("Expires on", certificate.getNotAfter().toString());

        rb.addSeparator();
        rb.addHeader("Fingerprints");
        rb.addRow("SHA-256 fingerprint", sha256f);
        rb.addRow("SHA-1 fingerprint", sha1f);

        return rb;
    }

    /**
     * Writes headers in upper case followed by a colon, writes a blank line for each separator,
     * and writes each row with "caption:" left-aligned in a 30-character column. For example,
     * "Common name:" is padded to 30 characters before the value.
     */
    public static String renderReport(ReportBuilder rb) {
        final StringBuilder sb = new StringBuilder();
        ReportSink sink = new ReportSink() {
            @Override
            public void onSeparator() {
                sb.append("\n");
            }

            @Override
            public void onRow(String caption, String value) {
                // A null value prints as empty text, so a certificate without an OU attribute
                // still gets its caption line.
                if (value == null) {
                    value = "";
                }
                sb.append(CommonHelpers.format("%-30s%s\n", caption + ":", value));
            }

            @Override
            public void onHeader(String header) {
                sb.append(CommonHelpers.format("%s:\n", header.toUpperCase()));
            }
        };
        // visit drives the three callbacks, which append to sb in the order they are called.
        rb.visit(sink);
        return sb.toString();
    }

    private static String formatSerialNumber(BigInteger serial) {
        return toColonHex(serial.toByteArray());
    }

    private static String toColonHex(byte[] data) {
        return (toHexString(data, ":"));
    }

    /**
     * Returns either the colon-separated hex digest or, when the JDK lacks the algorithm, a
     * readable message that names it.
     */
    private static String computeDigestHex(byte[] data, String algorithm) {
        String fingerprintSha1;
        try {
            fingerprintSha1 = toColonHex(computeDigest(data, algorithm));
        } catch (NoSuchAlgorithmException e) {
            fingerprintSha1 = CommonHelpers.format("Can't compute %s digest. %s", algorithm, e.getMessage());
        }
        return fingerprintSha1;
    }

    /**
     * Checked parse and I/O errors are wrapped in RuntimeException, so one unreadable file ends
     * loadCertificates.
     */
    private static X509Certificate loadCertificate(String path) {
        File file = new File(path);
        CertificateFactory factory = CertificateUtils.createX509Factory();
        try {
            return CertificateUtils.loadCertificate(factory, file);
        } catch (CertificateException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads exactly one certificate from the URL's stream. The finally block closes the stream
     * whether or not parsing succeeds.
     */
    private static X509Certificate downloadCertificate(CertificateFactory factory, String url) throws MalformedURLException, IOException, CertificateException {
        URL u = new URL(url);
        InputStream in = u.openStream();
        try {
            return (X509Certificate) factory.generateCertificate(in);
        } finally {
            in.close();
        }
    }

    /**
     * Issuer and candidate subject are compared as the strings from getIssuerDN and getSubjectDN,
     * so both sides use the same name rendering. The first match in list order wins, and null
     * means no candidate matched. A certificate without an issuer name throws instead.
     */
    private static X509Certificate findIssuer(List<X509Certificate> certificates, X509Certificate certificate) {
        Principal issuer = certificate.getIssuerDN();
        if (issuer == null)
            throw new RuntimeException();
        String name = issuer.getName();
        if (name == null)
            throw new RuntimeException();
        for (X509Certificate cert : certificates) {
            Principal subject = cert.getSubjectDN();
            String x = subject.getName();
            if (StringUtils.equals(x, name))
                return cert;
        }
        return null;
    }

    /**
     * Returns one certificate per listed file, in file-name order.
     */
    public static List<X509Certificate> loadCertificates(String dir, String regEx) {
        List<X509Certificate> certificates = CommonHelpers.newArrayList();
        for (File file : listCertFiles(dir, regEx)) {
            X509Certificate certificate = loadCertificate(file.getPath());
            certificates.add(certificate);
        }
        return certificates;
    }

    /**
     * Climbs from certificate towards its issuer and collects only the certificates it downloads.
     * It returns as soon as the current certificate's issuer is in known. For example, a leaf
     * signed by a known CA yields an empty list. A leaf whose Authority Information Access URL
     * gives intermediate I, whose issuer is known, yields [I].
     */
    private static List<X509Certificate> buildChain(CertificateFactory factory, List<X509Certificate> known,
                                                    X509Certificate certificate) throws MalformedURLException, CertificateException, IOException {
        List<X509Certificate> certs = CommonHelpers.newArrayList();
        for (; ; ) {
            X509Certificate issuer = findIssuer(known, certificate);
            if (issuer != null)
                return certs;
            String url = IssuerUrlFinder.findIssuerUrl(certificate);
            if (url != null) {
                // Each downloaded issuer becomes the next certificate to look up, so the chain
                // grows one level per pass.
                issuer = downloadCertificate(factory, url);
            }
            // Without an Authority Information Access URL there is nothing to download, and the
            // loop ends with what has been collected so far.
            if (issuer == null)
                break;
            certs.add(issuer);
            certificate = issuer;
        }
        return certs;
    }

    /**
     * The message is only formatted when the "Cert" track is enabled, so a disabled track costs no
     * formatting work.
     */
    private static void logDebug(String format, Object... args) {
        if (Track.isDisabled("Cert")) {
            return;
        }
        Track.me("Cert", "CryptoUtils, %s", String.format(format, args));
    }

    /**
     * Sorts in place by bare file name, ignoring the directory part.
     */
    private static void sortFiles(List<File> list) {
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return com.jalnetor.commons.utils.StringUtils.compare(o1.getName(), o2.getName());
            }
        });
    }

    /**
     * certs must be non-empty, with the server certificate first. Acceptance by the local trust
     * manager returns at once, skipping the host and date checks. After a local rejection, any
     * CertificateException from the system manager reaches the caller.
     */
    public static void verifyChain(List<X509Certificate> certs, String hostname) throws CertificateDoesNotMatchHostException,
            CertificateIsSelfSignedException, CertificateException, IntermediateCertificateUrlException, IntermediateCertificateDownloadException {

        logDebug("check, %s, %s", hostname, CommonHelpers.sizeOf(certs));

        X509TrustManager trustManager = TrustManagers.getSystemTrustManager();
        X509TrustManager myTrustManager = TrustManagers.getLocalTrustManager();
        // An empty chain fails with an unchecked RuntimeException rather than one of the declared
        // exceptions.
        if (certs.size() == 0) {
            logDebug("check, ERROR (zero size)");
            throw new RuntimeException();
        }

        List<X509Certificate> newCertChain = CommonHelpers.copyToList(certs);
        // The trust manager API takes an array, so the copied list is converted once and the same
        // array is passed to both managers.
        X509Certificate[] certarr = CommonHelpers.toArray(newCertChain, X509Certificate.class);
        try {
            logDebug("check, check using local trust manager");
            myTrustManager.checkServerTrusted(certarr, "RSA");
            logDebug("check, OK (accepted by user)");
            return;
        } catch (CertificateException ce) {
            logDebug("check, local check failed: %s", ce.getMessage());
            Track.it(ce, "Cert");
        }
        logDebug("check, check using default trust manager");
        trustManager.checkServerTrusted(certarr, "RSA");

        // This cannot be null, because the empty case has already thrown.
        X509Certificate possiblyAuthCert = CommonHelpers.firstOrNull(certs);
        logDebug("check, check subject name");
        if (!matchesHost(possiblyAuthCert, hostname)) {
            logDebug("check, ERROR (certificate does NOT match the host)");
            throw new CertificateDoesNotMatchHostException("Certificate does NOT match the host.");
        }
        logDebug("check, check date");
        // checkValidity throws CertificateExpiredException or CertificateNotYetValidException,
        // both subclasses of CertificateException, for the first certificate outside its dates.
        for (X509Certificate c : newCertChain) {
            c.checkValidity();
        }
        logDebug("check, OK");
    }

    /**
     * Prefers a dNSName subject alternative name matching the host; otherwise falls back to the
     * subject CN.
     */
    private static boolean matchesHost(X509Certificate cert, String hostname) {
        boolean ok = true;
        // The selector accepts only a certificate that contains the host itself as a dNSName;
        // matchesAltName adds matching of wildcard entries.
        final X509CertSelector selector = new X509CertSelector();
        try {
            // Type 2 is the dNSName choice of GeneralName. A host string that cannot be parsed as
            // a DNS name raises IOException, which is rethrown unchecked.
            selector.addSubjectAlternativeName(2, hostname); // GeneralName.dNSName, GeneralName.DNSName
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (!selector.match(cert) && !matchesAltName(cert, hostname)) {
            // Fall back to comparing the subject CN with the host name
            String subjectName = cert.getSubjectX500Principal().getName("RFC2253");
            Map<String, String> params = CertificateUtils.parseParams(subjectName);
            String hostName = params.get("CN");
            if (hostName == null) {
                ok = false;
            } else {
                if (!matchesName(hostName, hostname)) {
                    ok = false;
                }
            }
        }
        return ok;
    }

    /**
     * Whether a dNSName subject alternative name (type 2) matches the host, as matchesName does.
     */
    public static boolean matchesAltName(X509Certificate cert, String hostname) {
        try {
            Collection<List<?>> names = cert.getSubjectAlternativeNames();
            if (names == null) {
                return false;
            }
            for (List<?> name : names) {
                if (name.size() >= 2 && Integer.valueOf(2).equals(name.get(0)) && name.get(1) instanceof String
                        && matchesName((String) name.get(1), hostname)) {
                    return true;
                }
            }
        } catch (CertificateParsingException e) {
            return false;
        }
        return false;
    }

    /**
     * Both sides are lower-cased with Locale.US, and a leading "*." stands for exactly one label.
     * "*.example.com" matches "a.example.com" (prefix "a"). It rejects "a.b.example.com" (prefix
     * "a.b" contains a dot) and "example.com" (which does not end with ".example.com"). Any other
     * pattern needs exact equality.
     */
    private static boolean matchesName(String pattern, String hostname) {
        String p = pattern.toLowerCase(Locale.US);
        String h = hostname.toLowerCase(Locale.US);
        if (p.startsWith("*.")) {
            String suffix = p.substring(1);
            if (!h.endsWith(suffix)) {
                return false;
            }
            String prefix = h.substring(0, h.length() - suffix.length());
            return prefix.length() > 0 && prefix.indexOf('.') < 0;
        }
        return p.equals(h);
    }

    /**
     * Keeps only the last two dot-separated labels, so "a.b.example.com" becomes "example.com". A
     * host with two or fewer labels is returned as given.
     */
    private static String lastTwoLabels(String hostname) {
        String[] labels = StringUtils.split(hostname, ".");
        if (labels.length > 2) {
            hostname = String.format("%s.%s", labels[labels.length - 2], labels[labels.length - 1]);
        }
        return hostname;
    }

    private static List<File> listCertFiles(String dir, String regEx) {
        // dir and regEx become the parent and child of one path, which is listed through
        // CommonHelpers.listFilesOrEmpty and then sorted by name.
        File path = new File(dir, regEx);
        List<File> items = CommonHelpers.listFilesOrEmpty(path);
        sortFiles(items);
        return items;
    }

    /**
     * NoSuchAlgorithmException is left to computeDigestHex, which turns it into report text.
     */
    private static byte[] computeDigest(byte[] data, String algoritm) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algoritm);
        md.update(data);
        return (md.digest());
    }

    /**
     * Each byte becomes two upper-case hex digits, with pad placed only between bytes. A negative
     * byte prints as its unsigned value, so -1 becomes "FF", and an empty array gives "".
     */
    private static String toHexString(byte[] data, String pad) {
        StringBuilder sb = new StringBuilder();
        for (byte v : data) {
            if (sb.length() != 0) {
                sb.append(pad);
            }
            sb.append(String.format("%02X", v));
        }
        return sb.toString();
    }
}
