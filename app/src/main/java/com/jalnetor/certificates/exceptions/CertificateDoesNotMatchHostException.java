/*
 * A checked exception with the four standard Exception constructors, which verifyChain throws when
 * the first certificate matches the host name neither through a dNSName alternative name nor
 * through its CN.
 */
package com.jalnetor.certificates.exceptions;

public class CertificateDoesNotMatchHostException extends Exception {
    private static final long serialVersionUID = 1L;

    public CertificateDoesNotMatchHostException() {
        super();
    }

    public CertificateDoesNotMatchHostException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CertificateDoesNotMatchHostException(String detailMessage) {
        super(detailMessage);
    }

    public CertificateDoesNotMatchHostException(Throwable throwable) {
        super(throwable);
    }
}
