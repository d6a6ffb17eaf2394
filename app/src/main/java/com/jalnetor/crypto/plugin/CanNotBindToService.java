/*
 * Unchecked exception raised when the client cannot bind to the remote PGP service. Its
 * constructors mirror the four standard RuntimeException forms.
 */
package com.jalnetor.crypto.plugin;

public class CanNotBindToService extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public CanNotBindToService() {
  }

  public CanNotBindToService(String detailMessage) {
    super(detailMessage);
  }

  public CanNotBindToService(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public CanNotBindToService(Throwable throwable) {
    super(throwable);
  }
}
