/*
 * Unchecked error carrying the protocol version reported by a service reply when it differed.
 */
package com.jalnetor.crypto.plugin;

public class WrongCryptoPluginVersion extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public int version;

  public WrongCryptoPluginVersion(int version) {
    this.version = version;
  }
}
