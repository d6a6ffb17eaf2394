/*
 * Reads the CA Issuers URL from a certificate's Authority Information Access extension, and can
 * also print the certificate's full ASN.1 structure. findIssuerUrl re-parses the DER encoding with
 * Asn1Parser into Geronimo ASN.1 types and scans the extension's access descriptions for the
 * caIssuers method. It returns the first such location as a string, or null when there are no
 * extensions, no Authority Information Access extension or no caIssuers entry.
 * CertificateVerifier.buildChain uses the URL to download intermediate certificates that are not
 * in its known list.
 */
package com.jalnetor.certificates.chain;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.apache.geronimo.crypto.asn1.ASN1Sequence;
import org.apache.geronimo.crypto.asn1.DERIA5String;
import org.apache.geronimo.crypto.asn1.DERObject;
import org.apache.geronimo.crypto.asn1.DERObjectIdentifier;
import org.apache.geronimo.crypto.asn1.util.ASN1Dump;
import org.apache.geronimo.crypto.asn1.x509.AccessDescription;
import org.apache.geronimo.crypto.asn1.x509.AuthorityInformationAccess;
import org.apache.geronimo.crypto.asn1.x509.GeneralName;
import org.apache.geronimo.crypto.asn1.x509.X509CertificateStructure;
import org.apache.geronimo.crypto.asn1.x509.X509Extension;
import org.apache.geronimo.crypto.asn1.x509.X509Extensions;
import org.apache.geronimo.crypto.asn1.x509.X509ObjectIdentifiers;

public class IssuerUrlFinder {
    /**
     * The matching access location is expected to be a GeneralName whose name is an IA5 string,
     * which is how a URI is encoded. Any other form fails the cast with ClassCastException.
     */
    public static String findIssuerUrl(X509Certificate pemCert) throws CertificateEncodingException {
        byte[] certbuf = pemCert.getEncoded();
        DERObject obj = Asn1Parser.parse(certbuf);
        ASN1Sequence asn1 = (ASN1Sequence) obj;
        X509CertificateStructure cert = new X509CertificateStructure(asn1);
        X509Extensions xx = cert.getTBSCertificate().getExtensions();
        X509Extension ext = xx == null ? null : xx.getExtension(X509Extensions.AuthorityInfoAccess);
        if (ext != null) {
            {
                // The extension value holds its own DER encoding, so it is parsed a second time to
                // reach the Authority Information Access sequence.
                obj = Asn1Parser.parse(ext.getValue());
                asn1 = (ASN1Sequence) obj;
                AuthorityInformationAccess aia = new AuthorityInformationAccess(asn1);
                AccessDescription[] list = aia.getAccessDescriptions();
                for (AccessDescription accessDescription : list) {
                    // 1.3.6.1.5.5.7.48.2 is id-ad-caIssuers, so OCSP entries (id-ad-ocsp) in the
                    // same extension are passed over.
                    if (isAccessMethod(accessDescription, new DERObjectIdentifier("1.3.6.1.5.5.7.48.2"))) {
                        GeneralName gn = accessDescription.getAccessLocation();
                        gn.getDERObject();
                        return ((DERIA5String) gn.getName()).getString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares object identifiers by value, which lets a freshly built identifier match the one
     * taken from the certificate.
     */
    private static boolean isAccessMethod(AccessDescription element, DERObjectIdentifier accessMethodId) {
        DERObjectIdentifier accessMethod = element.getAccessMethod();
        return accessMethodId.equals(accessMethod);
    }

    /**
     * Prints the certificate's ASN.1 tree to standard output and wraps any encoding failure in an
     * unchecked exception.
     */
    public static void dumpAsn1(X509Certificate pemCert) {
        byte[] certbuf;
        try {
            certbuf = pemCert.getEncoded();
            DERObject obj = Asn1Parser.parse(certbuf);
            System.out.println(ASN1Dump.dumpAsString(obj));
        } catch (CertificateEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
