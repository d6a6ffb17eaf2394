/*
 * Unchecked exception raised when a service bind fails; each constructor passes its message and
 * cause straight to RuntimeException.
 */
package com.elmelia.exceptions;

public class CanNotBindToService extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CanNotBindToService() {
    }

    public CanNotBindToService(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CanNotBindToService(String detailMessage) {
        super(detailMessage);
    }

    public CanNotBindToService(Throwable throwable) {
        super(throwable);
    }

}
