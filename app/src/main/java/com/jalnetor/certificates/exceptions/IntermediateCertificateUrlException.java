/*
 * A checked exception with the four standard Exception constructors for message and cause. It
 * appears in verifyChain's throws clause alongside the other certificate exceptions.
 */
package com.jalnetor.certificates.exceptions;

public class IntermediateCertificateUrlException extends Exception {
    private static final long serialVersionUID = 1L;

    public IntermediateCertificateUrlException() {
        super();
    }

    public IntermediateCertificateUrlException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public IntermediateCertificateUrlException(String detailMessage) {
        super(detailMessage);
    }

    public IntermediateCertificateUrlException(Throwable throwable) {
        super(throwable);
    }
}
