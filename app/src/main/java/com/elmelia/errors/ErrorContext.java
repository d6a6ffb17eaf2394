/*
 * Gathers what is known about a failure, namely the exception plus protocol, domain, details and
 * account, and turns it into text for error reports. getReport builds a bug report body once and
 * caches it. describeAccount renders an account's indexing, connection and server settings as a
 * checkbox-style text form. getUserMessage and isConnectionError classify the exception through
 * AppHelper. Fields are public and set by the caller after construction, so they must be filled
 * before the first getReport call, because later changes do not alter the cached text.
 */
package com.elmelia.errors;

import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyString;

import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.crypto.plugin.PgpServiceException;
import com.jalnetor.errors.BugReport;
import com.jalnetor.errors.FilterRow;
import com.elmelia.Strings;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.rules.Policy;

import microsoft.exchange.webservices.data.MyXMLStreamException;

public class ErrorContext {
    public ErrorContext(Exception exception) {
        this.exception = exception;
    }

    public Exception exception;

    public String protocol;
    public String domain;
    public String details;
    public String server;
    public String folder;
    public AccountInfo accountInfo;
    public boolean checked;

    public boolean isChecked() {
        return checked;
    }

    /**
     * Cache for getReport; it stays null until the first call.
     */
    private String reportText;

    private String checkMark(boolean b) {
        return b ? "x" : " ";
    }

    private String radioMark(boolean b) {
        return b ? "o" : " ";
    }

    private String buildReport() {
        String text = ExceptionUtils2.describe(exception);

        // Two separate details exist here. This local holds cause-specific extras for the MORE
        // section, while this.details is the field copied into the bug report itself.
        String details = null;

        MyXMLStreamException xmlStreamException = ExceptionUtils2.getCauseOfType(exception, MyXMLStreamException.class);
        if (xmlStreamException != null) {
            details = AppHelper.eventsToString(xmlStreamException);
        }

        // Checked after the XML cause, so when both kinds of cause are present the PGP description
        // replaces the XML event dump.
        PgpServiceException pgpServiceException = ExceptionUtils2.getCauseOfType(exception, PgpServiceException.class);
        if (pgpServiceException != null) {
            details = AppHelper.describePgpError(pgpServiceException);
        }

        BugReport bugReport = FilterRow.createReport(null, null, null, text);

        bugReport.protocol = protocol;
        bugReport.domain = domain;
        bugReport.details = this.details;
        StringBuilder sb = new StringBuilder(FilterRow.formatDetails(bugReport));

        // The MORE block is added only when a matching cause produced non-empty text; otherwise
        // the report is just the formatted bug report.
        if (!isNullOrEmptyString(details)) {
            sb.append("\n\n");
            sb.append("-- MORE --");
            sb.append("\n");
            sb.append(details);
            sb.append("\n");
            sb.append("-- END MORE --");
            sb.append("\n");
        }

        return sb.toString();
    }

    public String getReport() {
        if (reportText == null) {
            reportText = buildReport();
        }
        return reportText;
    }

    /**
     * Expects a non-null accountInfo, since its fields are read unconditionally. The preferences
     * section and the policy section are each left out when that part is null, while the Server
     * section is always written.
     */
    public String describeAccount(AccountInfo accountInfo) {
        StringBuilder r = new StringBuilder();

        AccountPreferences prefs = accountInfo.accountPreferences;

        Policy p = accountInfo.rules;

        if (prefs != null) {
            int indexingMode = prefs.indexingMode;

            AppHelper.appendFormatted(r, "Preload and index: \n");
            // Exactly one of the three boxes is marked when indexingMode is 1, 2 or 3; any other
            // value leaves all three empty.
            AppHelper.appendFormatted(r, "  [%s] Don't save mail text\n", checkMark(indexingMode == 1));
            AppHelper.appendFormatted(r, "  [%s] Save and index opened mail text\n", checkMark(indexingMode == 2));
            AppHelper.appendFormatted(r, "  [%s] Pre-load and index all new messages\n", checkMark(indexingMode == 3));

            AppHelper.appendFormatted(r, "  \n");
            AppHelper.appendFormatted(r, "  [%s] Do not pre-load messages older than\n", checkMark(prefs.limitDaysToPreload));
            AppHelper.appendFormatted(r, "    %s days\n", prefs.daysToPreload);

            AppHelper.appendFormatted(r, "\n");
        }

        if (p != null) {
            // The interval shown is 0 when the policy's timeoutSeconds is -1 or no preferences
            // exist. For example, timeoutSeconds 30 with checkMailIntervalMinutes 15 prints 15.
            int chk = p.timeoutSeconds == -1 || prefs == null ? 0 : prefs.checkMailIntervalMinutes;

            AppHelper.appendFormatted(r, "Connection management: \n");
            AppHelper.appendFormatted(r, "  Wi-Fi\n");
            // Each radio group marks the option whose code matches, so an unmatched mode, interval
            // or retries value shows no option selected.
            AppHelper.appendFormatted(r, "    (%s) Stay connected for instant synchronization\n", radioMark(p.mode == 1));
            AppHelper.appendFormatted(r, "    (%s) Synchronize periodically\n", radioMark(p.mode == 4));
            AppHelper.appendFormatted(r, "    (%s) Synchronize only when I ask\n", radioMark(p.mode == 3));
            AppHelper.appendFormatted(r, "\n");
            AppHelper.appendFormatted(r, "  GPRS, 3G, etc\n");
            AppHelper.appendFormatted(r, "    (%s) Stay connected for instant synchronization\n", radioMark(p.interval == 1));
            AppHelper.appendFormatted(r, "    (%s) Synchronize periodically\n", radioMark(p.interval == 4));
            AppHelper.appendFormatted(r, "    (%s) Synchronize only when I ask\n", radioMark(p.interval == 3));
            AppHelper.appendFormatted(r, "\n");
            AppHelper.appendFormatted(r, "  Sleep mode settings\n");
            AppHelper.appendFormatted(r, "    (%s) Let device sleep\n", radioMark(p.retries == 1));
            AppHelper.appendFormatted(r, "    (%s) Check mail periodically while sleep\n", radioMark(p.retries == 2));
            AppHelper.appendFormatted(r, "    (%s) Prevent sleep mode\n", radioMark(p.retries == 3));
            AppHelper.appendFormatted(r, "\n");
            AppHelper.appendFormatted(r, "  Interval (minutes)\n");
            AppHelper.appendFormatted(r, "    %s\n", chk);
            AppHelper.appendFormatted(r, "\n");
        }

        AppHelper.appendFormatted(r, "Server:\n");
        AppHelper.appendFormatted(r, "    Protocol: %s\n", accountInfo.protocol);
        AppHelper.appendFormatted(r, "    Domain: %s\n", accountInfo.domain);
        AppHelper.appendFormatted(r, "\n");

        return r.toString();
    }

    /**
     * Max-attempts failures get a fixed message instead of the exception's own description.
     */
    public String getUserMessage() {
        return AppHelper.isMaxAttemptsExceeded(exception) ? Strings.tooManyAttemptsMessage() : ExceptionUtils2.describeException(exception);
    }

    public boolean isConnectionError() {
        return AppHelper.isTransientError(exception);
    }
}
