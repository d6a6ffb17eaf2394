/*
 * Builds JavaMail session properties from ConnectionSettings and opens a store or transport,
 * trying several security modes or hosts before giving up. Public entry points record email, host
 * and protocol in the thread context and then route through connectTo. That picks a host-fallback
 * path or a single set of properties, and ends in connectWithType, which adjusts the shared
 * Properties object and hands it to the subclass's configure. The subclass puts the connected
 * object into the ValueHolder; onConnected then runs on it. connectionType keeps the mode of the
 * latest attempt, so after success it holds the mode that worked.
 */
package com.elmelia.checks;

import android.os.Build;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadIxContext;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountTypes;
import com.elmelia.GoogleAccounts;
import com.elmelia.StoragePaths;
import com.elmelia.helpers.AppHelper;
import com.elmelia.holder.ValueHolder;
import com.elmelia.models.Account;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.ssl.TlsSocketFactory;
import com.sun.mail.iap.NoLoginMethodSupported;

import java.net.SocketTimeoutException;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

public abstract class MailConnector<T> {
    protected String protocol;
    /**
     * Written before every attempt in connectWithType, so after a failure it holds the mode of the
     * last attempt, not of a working one.
     */
    protected int connectionType;

    public MailConnector(String protocol) {
        this.protocol = protocol;
    }

    public int getConnectionType() {
        return connectionType;
    }

    /**
     * The finally block runs onConnected whenever the holder got a value, even if connecting
     * threw. Its own exceptions are only tracked, so the connection failure, if any, is what the
     * caller sees.
     */
    public void connect(ConnectionSettings r, ValueHolder<T> holder) throws MessagingException {
        try {
            connectSession(r, holder);
        } finally {
            if (holder.value != null) {
                try {
                    onConnected(holder.value);
                } catch (Exception e) {
                    Track.it(e);
                }
            }
        }
    }

    private void connectSession(ConnectionSettings r, ValueHolder<T> holder) throws MessagingException {
        ThreadIxContext.put("email", r.email);
        ThreadIxContext.put("host", r.host);
        ThreadIxContext.put("protocol", this.protocol);

        connectTo(r, holder);
    }

    private void connectTo(ConnectionSettings r, ValueHolder<T> holder) throws MessagingException {
        // Only one protocol combined with the host check in AppHelper takes the fallback path;
        // every other case makes one properties-based attempt.
        if (usesOAuth(r.host, protocol)) {
            connectWithFallbacks(r, r.host, r.port, r.ssl, holder);
        } else {
            connectWithProperties(r, holder);
        }
    }

    private boolean usesOAuth(String host, String protocol) {
        if (!AccountTypes.imapProtocol.equals(protocol)) {
            return false;
        }

        return AppHelper.isYahooAddress(host);
    }

    /**
     * Tries the caller's host first, then four fixed hosts on port 993 with SSL. The loop moves on
     * only when the failure has a NoLoginMethodSupported cause; any other failure is thrown at
     * once. If all five fail that way, the last failure is thrown.
     */
    private void connectWithFallbacks(ConnectionSettings r, String host, int port, boolean ssl, ValueHolder<T> holder) throws MessagingException {
        // Try alternative hosts while the server reports no supported login method.
        ConnectionSettings[] attempts = {
                cloneWith(r, host, port, ssl),
                cloneWith(r, "imap.mail.yahoo.com", 993, true),
                cloneWith(r, "imap.mail.mud.yahoo.com", 993, true),
                cloneWith(r, "imap.apple.mail.yahoo.com", 993, true),
                cloneWith(r, "android.imap.mail.yahoo.com", 993, true),
        };

        MessagingException last = null;

        for (ConnectionSettings attempt : attempts) {
            try {
                connectWithProperties(attempt, holder);
                return;
            } catch (MessagingException e) {
                last = e;
                if (!ExceptionUtils2.hasCauseOfType(e, NoLoginMethodSupported.class)) {
                    throw last;
                }
            }
        }

        throw last;
    }

    /**
     * Copies every public field first, so a field added to ConnectionSettings is carried into each
     * fallback attempt without changes here.
     */
    private ConnectionSettings cloneWith(ConnectionSettings r, String host, int port, boolean ssl) {
        ConnectionSettings r0 = new ConnectionSettings();
        ReflectionUtils.copyPublicFields(r0, r);
        r0.host = host;
        r0.port = port;
        r0.ssl = ssl;
        return r0;
    }

    /**
     * One Properties object is built here and reused by every attempt that follows.
     * connectWithType then only toggles the SSL and STARTTLS keys on it.
     */
    private void connectWithProperties(ConnectionSettings r, ValueHolder<T> holder) throws MessagingException {
        String host = StringUtils.toLowerCase(r.host);
        Properties p = new Properties();

        // Token accounts advertise the OAuth mechanisms, others CRAM-MD5; the host check further
        // down can replace either list.
        if (r.isAuthToken) {
            setSaslMechanisms(p, AppHelper.oauthMechanisms);
        } else {
            setSaslMechanisms(p, AppHelper.cramMd5Mechanisms);
        }

        p.put(prefixKey("disablecapa"), true);

        p.setProperty("mail.imap.connectionpoolsize", "4");
        p.put(prefixKey("sasl.enable"), true);

        // 1 * 1024 * 1024 gives a fetch size of 1048576 bytes.
        p.put("mail.imap.fetchsize", "" + 1 * 1024 * 1024);

        AppHelper.setOrRemoveProperty(p, "mail.smtp.localhost", Preferences.getCurrent().localhost);

        // The match runs on the lowercased host, so a mixed-case host name still gets this flag.
        if (host.indexOf(".yahoo.") != -1) {
            p.put(prefixKey("yahoo.guid"), "1");
        }

        // Runs after the mechanism choice above, so for matching SMTP hosts it overrides the token
        // or CRAM-MD5 list.
        if (isVerizon(host, protocol)) {
            setSaslMechanisms(p, AppHelper.placeholderAuthMechanisms);
        }

        p.setProperty("mail.pop3.rsetbeforequit", "true");

        p.put(prefixKey("filecache.enable"), "true");
        p.put(prefixKey("filecache.dir"), StoragePaths.getTempPop3Dir());

        p.put(prefixKey("host"), host);
        p.put(prefixKey("port"), r.port + "");
        p.put(prefixKey("connectiontimeout"), r.connectTimeout + "");
        p.put(prefixKey("timeout"), r.timeout + "");

        // Older platform levels get TLSv1 only, newer ones also TLSv1.2 and TLSv1.1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            p.put(prefixKey("ssl.protocols"), "TLSv1.2 TLSv1.1 TLSv1");
        } else {
            p.put(prefixKey("ssl.protocols"), "TLSv1");
        }

        Preferences preferences = Preferences.getInstance();

        // With the preference set, every server certificate is trusted and no socket factory is
        // set. Otherwise TlsSocketFactory makes the SSL sockets.
        if (preferences.disableCertsCheck) {
            p.put(prefixKey("ssl.trust"), "*");
        } else {
            p.put(prefixKey("ssl.socketFactory.class"), TlsSocketFactory.class.getName());
            // A refused certificate ends the attempt: no second try with the platform's factory.
            p.put(prefixKey("socketFactory.fallback"), "false");
        }

        // Any non-AUTO value goes straight to connectWithType. A value it does not know ends in a
        // RuntimeException, not a MessagingException.
        if (r.connectionType == ConnectionType.AUTO) {
            connectWithRetry(r.username, r.password, r.ssl, p, holder);
        } else {
            connectWithType(r.connectionType, r.username, r.password, p, holder);
        }
    }

    /**
     * For protocol "imap" and key "host" this gives "mail.imap.host", so the same code serves each
     * protocol.
     */
    private String prefixKey(String key) {
        return String.format("mail.%s.%s", this.protocol, key);
    }

    /**
     * SSL is always tried first. If that fails recoverably and ssl is true, STARTTLS is the only
     * second try, because throwCombined always throws. If ssl is false, a plain connection is
     * tried instead. Unrecoverable failures are rethrown at once, without the ranking.
     */
    private void connectWithRetry(String email, String password, boolean ssl, Properties p, ValueHolder<T> holder) throws MessagingException {
        try {
            connectWithType(ConnectionType.SSL, email, password, p, holder);
            return;
        } catch (MessagingException e) {
            if (ExceptionUtils2.isUnrecoverable(e)) {
                throw e;
            }
            Track.it(e);

            MessagingException ex1 = e;

            if (ssl) {
                try {
                    connectWithType(ConnectionType.STARTTLS, email, password, p, holder);
                    return;
                } catch (MessagingException e1) {
                    if (ExceptionUtils2.isUnrecoverable(e1)) {
                        throw e1;
                    }
                    // On a tie in rank the SSL failure ex1 wins here, because it is passed first.
                    throwCombined(ex1, e1);
                }
            }

            try {
                // without SSL: a plain connection (type 3), as connectWithType makes it
                connectWithType(3, email, password, p, holder);
                return;
            } catch (MessagingException e1) {
                if (ExceptionUtils2.isUnrecoverable(e1)) {
                    throw e1;
                }
                Track.it(e1);
                // Arguments are in the other order here, so on a tie the plain-connection failure
                // is the one thrown.
                throwCombined(e1, ex1);
            }
        }
    }

    private void throwCombined(MessagingException e, MessagingException prevException) throws MessagingException {
        throw pickMoreRelevant(e, prevException);
    }

    /**
     * Prefers the higher rank and, on a tie, the first argument. Example: a timeout (rank 1)
     * against an authentication failure (rank 3) yields the authentication failure.
     */
    private MessagingException pickMoreRelevant(MessagingException e, MessagingException prevException) {
        int rank1 = rankFailure(e);
        int rank2 = rankFailure(prevException);
        return rank1 >= rank2 ? e : prevException;
    }

    /**
     * Authentication failure ranks 3, no supported login method 2, socket timeout 1, anything else
     * 0. This decides which attempt's error reaches the caller.
     */
    private int rankFailure(MessagingException e) {
        if (e instanceof AuthenticationFailedException) {
            return 3;
        }

        if (ExceptionUtils2.hasCauseOfType(e, NoLoginMethodSupported.class)) {
            return 2;
        }

        if (ExceptionUtils2.hasCauseOfType(e, SocketTimeoutException.class)) {
            return 1;
        }

        return 0;
    }

    private void setSaslMechanisms(Properties p, String[] mechanisms) {
        p.put(prefixKey("sasl.mechanisms"), StringUtils.join(mechanisms, ","));
    }

    /**
     * Because p is shared, each branch must undo what an earlier attempt set. STARTTLS removes the
     * ssl.enable key that the SSL attempt left, and plain mode forces both STARTTLS keys to false
     * after a STARTTLS attempt.
     */
    private void connectWithType(int type, String email, String password, Properties p, ValueHolder<T> holder) throws MessagingException {
        connectionType = type;
        if (type == ConnectionType.SSL) {
            p.put(prefixKey("ssl.enable"), "true");
        } else if (type == ConnectionType.STARTTLS) {
            p.remove(prefixKey("ssl.enable"));

            // DESC: If set to true, an attempt will be made to use the STARTTLS command (if supported by the server) 
            // to switch the connection to a TLS-protected connection before issuing any login commands. If the 
            // server does not support STARTTLS, an exception is thrown. The default is false.
            p.put(prefixKey("starttls.enable"), "true");
            // DESC: If set to true, and a non-SSL connection is made, the SMTP or IMAP provider will require use of the 
            // STARTTLS command. If the server does not support the STARTTLS command or the command fails, the connect 
            // method will throw a MessagingException. The default is false.
            p.put(prefixKey("starttls.required"), "true");
        } else if (type == 3) {
            // Plain connection without SSL or STARTTLS.
            p.remove(prefixKey("ssl.enable"));
            p.put(prefixKey("starttls.enable"), "false");
            p.put(prefixKey("starttls.required"), "false");
        } else {
            throw new RuntimeException("Unexpected connection type " + type);
        }

        // configure is where the subclass actually connects; any MessagingException from it drives
        // the retry logic above.
        configure(p, email, password, holder);
    }

    private boolean isVerizon(String host, String protocol) {
        if (!AccountTypes.smtpProtocol.equals(protocol)) {
            return false;
        }
        return host.indexOf(".verizon.") != -1;
    }

    /**
     * Must open the connection with these properties and credentials and store the result in
     * holder, since connect and onConnected read holder.value.
     */
    protected abstract void configure(Properties p, String email, String password, ValueHolder<T> holder) throws MessagingException;

    protected abstract void onConnected(T storeTransport) throws MessagingException;

    /**
     * Unlike the other connect, onConnected runs only after connectWithAuthRetry returns normally,
     * and may receive null if configure left the holder empty.
     */
    public void connect(ProviderSettings ctx, Account record) throws MessagingException {
        ValueHolder holder = new ValueHolder();

        connectWithAuthRetry(ctx, record, holder);

        onConnected((T) holder.value);
    }

    public void connectWithAuthRetry(ProviderSettings ctx, Account record, ValueHolder<T> holder) throws MessagingException {
        // A login template is applied only when no username is stored. The result is written back
        // to ctx, so later calls reuse it.
        if (ctx.username == null && ctx.loginTemplate != null) {
            ctx.username = RecipientMode.applyMode(ctx.loginTemplate, record.email);
        }

        ConnectionSettings r = new ConnectionSettings();
        r.email = record.email;
        r.username = resolveUsername(ctx, record);
        r.password = ctx.password;
        r.isAuthToken = ctx.isAuthToken;
        r.host = ctx.host;
        r.port = ctx.port;
        r.connectionType = ctx.connectionType;
        r.ssl = ctx.ssl;

        ThreadIxContext.put("email", r.email);
        ThreadIxContext.put("host", r.host);
        ThreadIxContext.put("protocol", this.protocol);

        if (AppHelper.isNotSupported() && AppHelper.hasPendingSync) {
            throw new AuthenticationFailedException("Test");
        }

        // Retries only when the failure has an AuthenticationFailedException cause and the account
        // uses a token. A fresh token is fetched, from OAuth or from the device accounts, and the
        // connection is retried only if that token differs from the one that failed.
        try {
            this.connectTo(r, holder);
        } catch (MessagingException e) {
            AuthenticationFailedException ex = ExceptionUtils2.getCauseOfType(e, AuthenticationFailedException.class);

            if (ex != null) {
                if (r.isAuthToken) {
                    try {
                        String authToken;

                        if (ctx.usesOAuth()) {
                            authToken = AppHelper.getOAuthToken(r.email).getToken();
                        } else {
                            authToken = GoogleAccounts.fetchAuthToken(r.email);
                        }

                        if (CommonHelpers.notEquals((Object) r.password, (Object) authToken)) {
                            r.password = authToken;

                            // The new token is saved to ctx only after this second attempt
                            // succeeds. If it throws, the catch below tracks it and the original
                            // exception is rethrown.
                            connectTo(r, holder);

                            if (ctx.usesOAuth()) {
                                ctx.password = authToken;
                                ctx.accessToken = authToken;
                            } else {
                                ctx.password = authToken;
                            }

                            ctx.save();
                            return;
                        }
                    } catch (Exception e2) {
                        Track.it(e2);
                    }
                }
            }

            // Reached when there is no authentication cause, no token, an unchanged token, or a
            // failed refresh. The first failure is always the one rethrown.
            throw e;
        }
    }

    /**
     * A stored username wins; otherwise the account's email address is the login name.
     */
    private String resolveUsername(ProviderSettings ctx, Account record) {
        if (ctx.username != null) {
            return ctx.username;
        }

        return record.email;
    }
}
