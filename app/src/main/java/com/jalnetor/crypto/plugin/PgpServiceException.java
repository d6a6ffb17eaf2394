/*
 * Checked exception built from an ErrorInfo returned by the remote service. It copies the error's
 * class name, message, exception and stack trace into public fields, along with the plugin
 * version.
 */
package com.jalnetor.crypto.plugin;

import com.jalnetor.pgp.error.ErrorInfo;

public class PgpServiceException extends Exception {
  public static final long serialVersionUID = 1;

  public Exception cause;
  public String errorMessage;
  public String errorType;
  public String stackTrace;
  public String pluginVersion;

  public PgpServiceException(ErrorInfo error, String pluginVersion) {
    super(error.className + ": " + error.message);
    cause = error.exception;
    errorType = error.className;
    errorMessage = error.message;
    stackTrace = error.stackTrace;
    this.pluginVersion = pluginVersion;
  }
}
