/*
 * Sends one PgpMessage to the remote PGP service per call and returns its reply. execute binds to
 * the plugin's service and waits on a latch for the connection callback. It then turns the message
 * into a version-stamped Bundle, calls the service, checks the version and any reported error, and
 * converts the reply back. The binding is released in a finally block, and logging is skipped when
 * Track's Crypto category is disabled.
 */
package com.jalnetor.crypto.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.PackageUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.SmimeSigner;
import com.jalnetor.pgp.error.ErrorInfo;
import com.jalnetor.pgp.svc.messages.MSG_GetPgpSigners;
import com.jalnetor.pgp.svc.messages.MessageBundler;
import com.jalnetor.pgp.svc.messages.PgpMessage;
import com.elmelia.Strings;

import java.util.concurrent.CountDownLatch;

/**
 * This is a proxy to the remote PGP service from client app.
 */
public class PgpServiceClient implements PgpServiceApi {
  /**
   * Returns null when the plugin package isn't installed, so PgpServiceException may carry a null
   * version.
   */
  private String getPluginVersionName() {
    PackageInfo packageInfo = PackageUtils.getPackageInfoOrNull("com.jalnetor.crypto.plugin");
    return packageInfo == null ? null : packageInfo.versionName;
  }

  private void logExchange(PgpMessage inboundMessage, PgpMessage outboundMessage) {
    log("IN:");
    logMessage(inboundMessage);
    log("OUT:");
    logMessage(outboundMessage);
  }

  /**
   * Checks the category first so messages aren't formatted when crypto tracing is off.
   */
  private static void log(String str, Object... values) {
    if (Track.isDisabled("Crypto")) {
      return;
    }

    Track.me("Crypto", "Client, %s", String.format(str, values));
  }

  /**
   * Only MSG_GetPgpSigners gets detailed output; other message types log nothing here.
   */
  private void logMessage(PgpMessage m) {
    if (m instanceof MSG_GetPgpSigners) {
      MSG_GetPgpSigners m2 = (MSG_GetPgpSigners) m;

      log("%s", m2);

      log("Receivers:");
      if (m2.receivers != null) {
        for (String s : m2.receivers) {
          log("  %s", s);
          log("  --");
        }
      }

      log("Signers:");
      if (m2.signers != null) {
        for (CryptoIdentity id : m2.signers) {
          if (id == null) {
            log("  %s", id);
          } else {
            log("  %s", id.isSecret);
            log("  %s", id.keyId);
            log("  %s", id.email);
            log("  %s", id.fingerprint);
            log("  %s", id.name);
          }

          log("  --");
        }
      }
    }
  }

  @Override
  public PgpMessage execute(PgpMessage m1) throws Exception {
    log("Call. %s", m1);

    // Create a ServiceConnection
    final RemotePgpService[] services = new RemotePgpService[1];
    Context context = CommonHelpers.getAppContext();

    // A single count is released by either connect or disconnect. A disconnect before any
    // connection leaves services[0] null, which the check after awaiting turns into an error.
    final CountDownLatch latch = new CountDownLatch(1);

    // Bind the Service to the ServiceConnection
    PgpMessage m2;

    log("Binding...");
    ServiceConnection serviceConnection = new ServiceConnection() {
      public void onServiceConnected(ComponentName className, IBinder binder) {
        services[0] = RemotePgpService.Stub.asInterface(binder);
        latch.countDown();
      }

      public void onServiceDisconnected(ComponentName className) {
        latch.countDown();
      }
    };
    Intent intent = new Intent("com.jalnetor.crypto.plugin.START_SERVICE");
    intent.setPackage("com.jalnetor.crypto.plugin");
    // A false result throws before the try, so unbindService is not called for a binding that
    // never started.
    if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
      throw new CanNotBindToService(Strings.localize("Can't bind to Jalnetor Encryption Plugin."));
    }

    try {
      CommonHelpers.awaitLatch(latch);
      if (services[0] == null) {
        log("Call. Failed to bind.");
        throw new RuntimeException(Strings.localize("Failed to bind to PGP service"));
      }
      log("Bound.");

      // Transform the message into the data bundle receiving by the method `call()`
      Bundle bundle1 = MessageBundler.toBundle(m1);
      // Stamps the request with protocol version 4 under key "0". The reply must echo the same
      // value under that key, or WrongCryptoPluginVersion is thrown with the value received.
      bundle1.putInt("0", 4);

      // Do the actual interface call to the service with the bundle as input
      log("Call the service.");
      Bundle bundle2 = services[0].call(bundle1);
      log("The serice call completed.");

      // Custom Parcelable values in the reply resolve through the loader that loaded SmimeSigner.
      // This must be set before the first get, because a Bundle unparcels its contents on first
      // access.
      bundle2.setClassLoader(SmimeSigner.class.getClassLoader());

      int version = bundle2.getInt("0");
      if (version != 4) {
        log("Versions mismatch: expected = %s, was = %s", 4, version);
        throw new WrongCryptoPluginVersion(version);
      }
      ErrorInfo error = ErrorInfo.getError(bundle2);

      // Transform the output bundle into the corresponding message
      if (error != null) {
        log("Service reported an error. %s", error.className);
        Track.me("StackTrace", error.stackTrace);
        throw new PgpServiceException(error, getPluginVersionName());
      } else {
        m2 = MessageBundler.fromBundle(bundle2);
        log("Out: %s", m2);
        logExchange(m1, m2);
      }
    } finally {
      // Runs on every exit after a successful bindService, including version mismatches and
      // service-reported errors.
      context.unbindService(serviceConnection);
    }

    // Finally return the result of the service's call to the client
    return m2;
  }
}
