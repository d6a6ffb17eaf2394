/*
 * Collects an exception with the context around it and turns it into report text for the error
 * screens. getReport builds the text once and then caches it. It uses the root stack trace, any
 * XML or PGP detail found in the cause chain, and the notes, extraInfo and userAction fields.
 * getErrorMessage gives a short message for the user, and describeSettings renders account and
 * connection settings as a block of text with checkbox marks.
 */
package com.elmelia.errors;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.crypto.plugin.PgpServiceException;
import com.jalnetor.errors.BugReport;
import com.jalnetor.errors.FilterRow;
import com.elmelia.Strings;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.rules.RuleKey;

import microsoft.exchange.webservices.data.MyXMLStreamException;

public class ErrorInfo {
    /**
     * Optional; the report factory describes the environment only when this is set.
     */
    public ServerSettings settings;
    public Exception error;
    public String userAction;
    public String notes;
    public String contact;
    public String extraInfo;
    public String accountName;

    public ErrorInfo(Exception error) {
        this.error = error;
    }

    /**
     * Filled on the first getReport call. Later changes to error or to the text fields are not
     * reflected after that.
     */
    private String cachedReport;

    public String getReport() {
        if (cachedReport == null) {
            cachedReport = buildReport();
        }
        return cachedReport;
    }

    private String buildReport() {
        String report = Exceptions.getRootStackTrace(error);
        String more = null;

        MyXMLStreamException xmlStreamException = Exceptions.findThrowableOfType(error, MyXMLStreamException.class);

        if (xmlStreamException != null) {
            more = MailUtils.formatXmlException(xmlStreamException);
        }

        // This is assigned after the XML check, so when both kinds of exception are in the cause
        // chain, only the PGP detail is kept.
        PgpServiceException pgpException = Exceptions.findThrowableOfType(error, PgpServiceException.class);

        if (pgpException != null) {
            more = MailUtils.formatPgpException(pgpException);
        }

        // notes holds the protocol, extraInfo the account and userAction the details.
        BugReport data = FilterRow.createReport(this.notes, this.extraInfo, this.userAction, report);

        StringBuilder r = new StringBuilder(FilterRow.formatDetails(data));

        // The extra block is framed by MORE markers. It is left out when neither exception type
        // was found or when its formatted text is empty.
        if (!CollectionUtils.isEmpty(more)) {
            r.append("\n\n");
            r.append("-- MORE --\n");
            r.append(more);
            r.append("\n");
            r.append("-- END MORE --\n");
        }
        return r.toString();
    }

    public String getErrorMessage() {
        Exception ex = this.error;
        String errorText = Exceptions.getErrorMessageChain(ex);
        // Falls back to the generic connection text only when the chain yields no message and the
        // error is a network one. Otherwise null is returned.
        if (errorText == null) {
            if (isConnectionError()) {
                errorText = Strings.getConnectionErrorText();
            }
        }
        return errorText;
    }

    public boolean isConnectionError() {
        return MailUtils.isNetworkException(this.error);
    }

    /**
     * Uses the settings argument, not the settings field. The argument must not be null, but its
     * account and rules may be, and each missing part skips its block. The Server block with
     * protocol and domain is always written.
     */
    public String describeSettings(ServerSettings settings) {
        StringBuilder sb = new StringBuilder();

        AccountPreferences accountPreferences = settings.account;
        RuleKey ruleKey = settings.rules;

        if (accountPreferences != null) {
            // Modes 1, 2 and 3 each tick one option; any other value leaves all three unticked.
            int indexingMode = accountPreferences.indexingMode;

            MailUtils.appendFormat(sb, "Preload and index: \n");
            MailUtils.appendFormat(sb, "  [%s] Don't save mail text\n", toMark(indexingMode == 1));
            MailUtils.appendFormat(sb, "  [%s] Save and index opened mail text\n", toMark(indexingMode == 2));
            MailUtils.appendFormat(sb, "  [%s] Pre-load and index all new messages\n", toMark(indexingMode == 3));
            MailUtils.appendFormat(sb, "  \n");
            MailUtils.appendFormat(sb, "  [%s] Do not pre-load messages older than\n", toMark(accountPreferences.limitDaysToPreload));
            MailUtils.appendFormat(sb, "    %s days\n", accountPreferences.daysToPreload);
            MailUtils.appendFormat(sb, "\n");
        }

        if (ruleKey != null) {
            // A check interval of -1 means mail is never checked; 15 minutes is shown then.
            int mins = ruleKey.checkMailInterval != -1 && accountPreferences != null ? accountPreferences.checkMailIntervalMinutes : 15;

            MailUtils.appendFormat(sb, "Connection management: \n");
            MailUtils.appendFormat(sb, "  Wi-Fi\n");
            MailUtils.appendFormat(sb, "    [%s] Stay connected\n", toMark(ruleKey.wifiMode == 1));
            MailUtils.appendFormat(sb, "    [%s] Close connection when I exit mailbox\n", toMark(ruleKey.wifiMode == 2));
            MailUtils.appendFormat(sb, "\n");
            MailUtils.appendFormat(sb, "  GPRS, 3G, etc\n");
            MailUtils.appendFormat(sb, "    [%s] Stay connected\n", toMark(ruleKey.mobileMode == 1));
            MailUtils.appendFormat(sb, "    [%s] Close connection when I exit mailbox\n", toMark(ruleKey.mobileMode == 2));
            MailUtils.appendFormat(sb, "\n");
            MailUtils.appendFormat(sb, "  Interval to check mail\n");
            MailUtils.appendFormat(sb, "    %s mins\n", mins);
            MailUtils.appendFormat(sb, "    [%s] Never check mail\n", toMark(ruleKey.checkMailInterval == -1));
            MailUtils.appendFormat(sb, "\n");
            MailUtils.appendFormat(sb, "    [%s] Let device sleep\n", toMark(ruleKey.sleepMode == 1));
            MailUtils.appendFormat(sb, "    [%s] Check mail periodically while sleep\n", toMark(ruleKey.sleepMode == 2));
            MailUtils.appendFormat(sb, "    [%s] Prevent sleep mode\n", toMark(ruleKey.sleepMode == 3));
            MailUtils.appendFormat(sb, "\n");
        }

        MailUtils.appendFormat(sb, "Server:\n");
        MailUtils.appendFormat(sb, "    Protocol: %s\n", settings.protocol);

        MailUtils.appendFormat(sb, "    Domain: %s\n", settings.domain);
        MailUtils.appendFormat(sb, "\n");

        return sb.toString();
    }

    /**
     * Renders a checkbox mark: "x" when true and a space when false, which keeps the bracket width
     * fixed.
     */
    private String toMark(boolean b) {
        return b ? "x" : " ";
    }

}
