/*
 * A checked exception with the four standard Exception constructors for message and cause.
 * verifyChain declares it, so it is part of that method's checked exception contract.
 */
package com.jalnetor.certificates.exceptions;

public class IntermediateCertificateDownloadException extends Exception {
    private static final long serialVersionUID = 1L;

    public IntermediateCertificateDownloadException() {
        super();
    }

    public IntermediateCertificateDownloadException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public IntermediateCertificateDownloadException(String detailMessage) {
        super(detailMessage);
    }

    public IntermediateCertificateDownloadException(Throwable throwable) {
        super(throwable);
    }
}
