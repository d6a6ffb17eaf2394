package com.elmelia.exceptions;

/**
 * Thrown when a database can't be opened; it carries the error of the failed open (kept by the
 * database providers so that later calls fail the same way until it is cleared).
 */
public class CanNotOpenDatabaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CanNotOpenDatabaseException(Throwable throwable) {
        super(throwable);
    }

}
