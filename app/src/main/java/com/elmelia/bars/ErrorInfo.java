package com.elmelia.bars;

/**
 * Holder of one error. ErrorStore makes a new one for each new error.
 */
class ErrorInfo {
    String message;
    Exception exception;

    ErrorInfo() {
    }

}
