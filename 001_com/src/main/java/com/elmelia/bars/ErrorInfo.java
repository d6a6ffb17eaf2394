package com.elmelia.bars;

/**
 * Mutable holder. ErrorStore overwrites both fields in place on each new error.
 */
class ErrorInfo {
    String message;
    Exception exception;

    ErrorInfo() {
    }

}
