/*
 * A checked exception with the four standard Exception constructors. verifyChain lists it in its
 * throws clause, so callers of that method must handle or declare it.
 */
package com.jalnetor.certificates.exceptions;

public class CertificateIsSelfSignedException extends Exception {
    private static final long serialVersionUID = 1L;

    public CertificateIsSelfSignedException() {
        super();
    }

    public CertificateIsSelfSignedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CertificateIsSelfSignedException(String detailMessage) {
        super(detailMessage);
    }

    public CertificateIsSelfSignedException(Throwable throwable) {
        super(throwable);
    }
}
