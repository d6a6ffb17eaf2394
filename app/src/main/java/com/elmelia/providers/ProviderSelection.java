/*
 * Sorts a list of provider settings into fields by protocol, ignoring protocols it does not know.
 * classify leaves the error fields unset.
 */
package com.elmelia.providers;

import com.elmelia.ProtocolTypes;

import java.util.List;

public class ProviderSelection {
    public ProviderSelection() {
    }

    public ProviderSettings pop3Settings;
    public ProviderSettings imapSettings;
    public ProviderSettings smtpSettings;
    public Exception pop3Error;
    public Exception imapError;
    public Exception smtpError;
    public ProviderSettings testSettings;
    public Exception testError;
    public ProviderSettings exchangeSettings;
    public ProviderSettings plainSettings;

    /**
     * Walks the list once, in order. Each branch writes its field only while that field is still
     * null, so a later entry never replaces an earlier one. The smtpProtocol and
     * webdavSmtpProtocol branches fill the same field, so whichever of them appears first is kept.
     * Each entry needs a non-null protocol, since equals is called on it. An empty list yields a
     * selection with every field null.
     */
    public static ProviderSelection classify(List<ProviderSettings> list) {
        ProviderSelection selection = new ProviderSelection();
        for (ProviderSettings p : list) {
            if (p.protocol.equals(ProtocolTypes.smtpProtocol)) {
                if (selection.imapSettings == null) {
                    selection.imapSettings = p;
                }
            } else if (p.protocol.equals(ProtocolTypes.pop3Protocol)) {
                if (selection.pop3Settings == null) {
                    selection.pop3Settings = p;
                }
            } else if (p.protocol.equals(ProtocolTypes.imapProtocol)) {
                if (selection.smtpSettings == null) {
                    selection.smtpSettings = p;
                }
            } else if (p.protocol.equals("test")) {
                if (selection.testSettings == null) {
                    selection.testSettings = p;
                }
            } else if (p.protocol.equals(ProtocolTypes.webdavProtocol)) {
                if (selection.exchangeSettings == null) {
                    selection.exchangeSettings = p;
                }
            } else if (p.protocol.equals(ProtocolTypes.webdavSmtpProtocol)) {
                if (selection.imapSettings == null) {
                    selection.imapSettings = p;
                }
            } else if (p.protocol.equals(ProtocolTypes.ewsProtocol)) {
                if (selection.plainSettings == null) {
                    selection.plainSettings = p;
                }
            }
        }
        return selection;
    }
}
