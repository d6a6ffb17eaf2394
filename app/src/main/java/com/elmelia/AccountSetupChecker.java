/*
 * Validates a new mail account's settings before it is added. It checks that the address has a
 * domain, asks the subclass for candidate provider settings and sorts them into a
 * ProviderSelection, then tries them by connecting. An Exchange or fallback candidate is tried on
 * its own. Otherwise the incoming and outgoing candidates are probed, then the default settings,
 * and each candidate that connected is saved to the ProviderSettingsStore under the domain.
 * checkAccount records its outcome in a field that getResult returns, while checkAccountSettings
 * only probes the default settings and records nothing.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.EmailDomains;
import com.elmelia.providerstore.ProviderSettingsStore;
import com.elmelia.checks.SmtpConnection;
import com.elmelia.checks.StoreConnector2;
import com.elmelia.exceptions.AccountError;
import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exchange.ExchangeAccountFactory;
import com.elmelia.exchange.ExchangeLogin;
import com.elmelia.exchange.ExchangeLoginResult;
import com.elmelia.exchange2.EwsConnector;
import com.elmelia.exchange2.EwsStatus;
import com.elmelia.models.AccountRecord;
import com.elmelia.providers.ProviderSelection;
import com.elmelia.providers.ProviderSettings;

import java.util.List;

import javax.mail.MessagingException;

public abstract class AccountSetupChecker {
    /**
     * Starts as an empty result so getResult never returns null before the first checkAccount
     * call; only checkAccount replaces it.
     */
    private AccountError lastResult = new AccountError();
    /**
     * Taken from the ServiceLocator when the checker is constructed and used only to save settings
     * that connected.
     */
    private ProviderSettingsStore providerStore;

    public AccountSetupChecker() {
        providerStore = ServiceLocator.get(ProviderSettingsStore.class);
    }

    private AccountError createErrorResult(ErrorCode errorCode) {
        AccountError result;
        result = new AccountError();
        result.code = errorCode;
        return result;
    }

    /**
     * Used for connection failures: protocol names the probe that failed, and is null in the
     * unexpected-failure case.
     */
    private AccountError createErrorResultWithDetail(ErrorCode errorCode, Exception ex, String protocol) {
        AccountError result;
        result = new AccountError();
        result.code = errorCode;
        result.exception = ex;
        result.protocol = protocol;
        return result;
    }

    /**
     * Probes a candidate by building an SmtpConnection for the candidate's protocol and calling
     * check; a failure arrives as an exception, which the callers turn into a
     * settingsOrCredentialsError result.
     */
    private void verifyIncoming(ProviderSettings settings, AccountRecord account) throws MessagingException {
        SmtpConnection smtp = new SmtpConnection(settings.protocol);
        smtp.check(settings, account);
    }

    /**
     * Saving is best-effort: a store failure is tracked and swallowed, so a working connection
     * still ends in a success result.
     */
    private void saveProviderSettings(String domain, ProviderSettings settings) {
        try {
            providerStore.save(domain, settings);
        } catch (Exception ex) {
            Track.it(ex);
        }
    }

    /**
     * A candidate counts as working only when it exists and its probe left no error; an absent
     * candidate is never OK.
     */
    private boolean isProtocolOk(ProviderSettings settings, Exception error) {
        return settings != null && error == null;
    }

    /**
     * True when some path in checkAccount has something to try. Incoming or outgoing settings
     * count only together with default settings, while Exchange or fallback settings count alone.
     * For example, incoming settings without default settings give false and a
     * providerSettingsNotFound result.
     */
    private boolean hasAnySettings(ProviderSelection providerInfo) {
        return providerInfo.incomingSettings != null && providerInfo.defaultSettings != null ||
                providerInfo.outgoingSettings != null && providerInfo.defaultSettings != null ||
                providerInfo.exchangeSettings != null ||
                providerInfo.fallbackSettings != null;

    }

    private AccountError createSuccessResult(ProviderSelection providerInfo) {
        AccountError result;
        result = new AccountError();
        result.code = ErrorCode.success;
        result.selection = providerInfo;
        return result;
    }

    /**
     * Candidates come from the subclass's lookupProviders, and ProviderSelection.classify sorts
     * them into the slots checkAccount reads.
     */
    private ProviderSelection findProviders(String email) {
        List<ProviderSettings> providerSettings = lookupProviders(email);
        ProviderSelection selection = ProviderSelection.classify(providerSettings);
        return selection;
    }

    /**
     * Implemented by subclasses to supply candidate settings for an address; any exception it
     * throws is caught by the caller's outer handler and reported as unknownFailure.
     */
    protected abstract List<ProviderSettings> lookupProviders(String email);

    /**
     * Probes with a StoreConnector2 for the candidate's protocol; checkAccount uses it for both
     * the incoming and the outgoing candidates.
     */
    private void verifyOutgoing(ProviderSettings settings, AccountRecord account) throws MessagingException {
        StoreConnector2 storeConnector = new StoreConnector2(settings.protocol);
        storeConnector.check(settings, account);
    }

    /**
     * Returns the result of the latest checkAccount call, including the early return when the
     * default settings fail.
     */
    public AccountError getResult() {
        return lastResult;
    }

    /**
     * Runs the checks in priority order and stores the result for getResult: Exchange settings win
     * over fallback settings, which win over incoming and outgoing settings. Any unexpected
     * exception becomes unknownFailure with no protocol.
     */
    public AccountError checkAccount(AccountRecord account) {
        AccountError result;
        try {
            String domain = EmailDomains.getDomain(account.email);
            // An address with no derivable domain is rejected before any lookup.
            if (domain == null) {
                result = createErrorResult(ErrorCode.invalidEmailFormat);
            } else {
                ProviderSelection providerInfo;
                providerInfo = findProviders(account.email);
                if (!hasAnySettings(providerInfo)) {
                    result = createErrorResult(ErrorCode.providerSettingsNotFound);
                } else if (providerInfo.exchangeSettings != null) {
                    ExchangeLoginResult loginResult = new ExchangeLoginResult();

                    try {
                        new ExchangeLogin().login(ExchangeAccountFactory.create(account.email, providerInfo.exchangeSettings), loginResult);
                    } catch (Exception e) {
                        loginResult.setException(e);
                    }

                    result = new AccountError();
                    result.selection = providerInfo;
                    result.exchangeResult = loginResult;
                } else if (providerInfo.fallbackSettings != null) {
                    EwsStatus ewsStatus = new EwsStatus();
                    try {
                        EwsConnector.createService(account.email, providerInfo.fallbackSettings, ewsStatus);
                    } catch (Exception e) {
                        ewsStatus.setError(e);
                    }

                    result = new AccountError();
                    result.selection = providerInfo;
                    result.ewsResult = ewsStatus;
                    if (ewsStatus.error == null) {
                        result.code = ErrorCode.success;
                    } else {
                        result.code = ErrorCode.settingsOrCredentialsError;
                    }
                } else {
                    // Here the Exchange and fallback settings are absent, so hasAnySettings
                    // guarantees default settings plus incoming or outgoing settings. Probe errors
                    // are kept on the selection for the tests below.
                    if (providerInfo.incomingSettings != null) {
                        try {
                            verifyOutgoing(providerInfo.incomingSettings, account);
                        } catch (Exception e) {
                            providerInfo.incomingError = e;
                        }
                    }
                    // Outgoing settings are probed only when incoming ones are missing or failed,
                    // so a working incoming connection skips the outgoing probe.
                    if (!isProtocolOk(providerInfo.incomingSettings, providerInfo.incomingError)) {
                        if (providerInfo.outgoingSettings != null) {
                            try {
                                verifyOutgoing(providerInfo.outgoingSettings, account);
                            } catch (Exception e) {
                                providerInfo.outgoingError = e;
                            }
                        }
                    }
                    // exchangeSettings is null in this branch, so the last clause always holds,
                    // and failure means neither incoming nor outgoing connected. The reported
                    // protocol follows the first error found. If both probes failed, for example,
                    // incomingError is set and the result is IMAP with the incoming exception. An
                    // outgoing error alone gives POP3; otherwise WebDAV with otherError is
                    // reported.
                    if (!isProtocolOk(providerInfo.incomingSettings, providerInfo.incomingError) && !isProtocolOk(providerInfo.outgoingSettings, providerInfo.outgoingError) && !isProtocolOk(providerInfo.exchangeSettings, providerInfo.otherError)) {
                        String protocol;
                        Exception error;
                        if (providerInfo.incomingError != null) {
                            protocol = AccountTypes.imapProtocol;
                            error = providerInfo.incomingError;
                        } else if (providerInfo.outgoingError != null) {
                            protocol = AccountTypes.pop3Protocol;
                            error = providerInfo.outgoingError;
                        } else {
                            protocol = AccountTypes.webdavProtocol;
                            error = providerInfo.otherError;
                        }
                        result = createErrorResultWithDetail(ErrorCode.settingsOrCredentialsError, error, protocol);
                    } else {
                        // At least one of incoming or outgoing connected, and the default settings
                        // must also pass. A failure returns at once, stores the SMTP-tagged error
                        // in lastResult and skips every save.
                        try {
                            verifyIncoming(providerInfo.defaultSettings, account);
                        } catch (Exception ex) {
                            return lastResult = createErrorResultWithDetail(ErrorCode.settingsOrCredentialsError, ex, AccountTypes.smtpProtocol);
                        }
                        // Each working candidate is saved under the address's domain.
                        if (isProtocolOk(providerInfo.incomingSettings, providerInfo.incomingError)) {
                            saveProviderSettings(domain, providerInfo.incomingSettings);
                        }
                        if (isProtocolOk(providerInfo.outgoingSettings, providerInfo.outgoingError)) {
                            saveProviderSettings(domain, providerInfo.outgoingSettings);
                        }
                        // Default settings are saved only when their protocol is SMTP and
                        // fallbackError is null; defaultSettings is non-null in this branch, so
                        // reading its protocol cannot fail.
                        if (isProtocolOk(providerInfo.defaultSettings, providerInfo.fallbackError) && AccountTypes.smtpProtocol.equals(providerInfo.defaultSettings.protocol)) {
                            saveProviderSettings(domain, providerInfo.defaultSettings);
                        }
                        result = createSuccessResult(providerInfo);
                    }
                }
            }
        } catch (Exception ex) {
            // Tracked and converted, so callers get a result rather than an exception.
            Track.it(ex);
            result = createErrorResultWithDetail(ErrorCode.unknownFailure, ex, null);
        }
        lastResult = result;
        return result;
    }

    /**
     * A lighter check that probes only the default settings. It skips hasAnySettings, the Exchange
     * and fallback paths, the saves and lastResult. A null defaultSettings makes verifyIncoming
     * throw, which is reported as an SMTP settingsOrCredentialsError like any other probe failure.
     */
    public AccountError checkAccountSettings(AccountRecord account) {
        AccountError result;
        try {
            String domain = EmailDomains.getDomain(account.email);
            if (domain == null) {
                result = createErrorResult(ErrorCode.invalidEmailFormat);
            } else {
                ProviderSelection providerInfo;
                providerInfo = findProviders(account.email);
                try {
                    verifyIncoming(providerInfo.defaultSettings, account);
                } catch (Exception ex) {
                    return createErrorResultWithDetail(ErrorCode.settingsOrCredentialsError, ex, AccountTypes.smtpProtocol);
                }
                result = createSuccessResult(providerInfo);
            }
        } catch (Exception ex) {
            Track.it(ex);
            result = createErrorResultWithDetail(ErrorCode.unknownFailure, ex, null);
        }
        return result;
    }
}
