/*
 * Turns an ErrorInfo into the ErrorReport the dialog shows. The first matching exception category
 * chooses the problem text for the user and whether the stack is offered.
 */
package com.elmelia.errors;

import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.Strings;
import com.elmelia.exceptions.PleaseSpecifyRecipients;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.parsing.MailUtils;

import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceResponseException;

public class ErrorReportFactory {
    public static ErrorReport createReport(ErrorInfo info) {
        Exception ex = info.error;

        ErrorReport report = new ErrorReport();
        report.details = Exceptions.getErrorMessageChain(ex);
        // By default, details is the message chain and the stack is shown; the branches below only
        // override these.
        report.showStack = true;

        boolean isNetwork = MailUtils.isNetworkException(ex);
        boolean isSecurity = MailUtils.isSecurityException(ex);

        // Order matters: only the first matching branch runs, so a network error that is also a
        // security error is reported as a network problem.
        if (isNetwork) {
            report.problem = Strings.getConnectionProblem();
            report.showStack = false;
        } else if (isSecurity) {
            report.problem = Strings.getSecurityProblem();
            report.details = null;
            report.showStack = false;
        } else if (ex instanceof PleaseSpecifyRecipients) {
            report.showStack = false;
        } else if (Exceptions.containsType(ex, ServiceResponseException.class)) {
            ServiceResponseException e = Exceptions.findThrowableOfType(ex, ServiceResponseException.class);

            ServiceError err = e.getErrorCode();

            if (err == ServiceError.ErrorNonPrimarySmtpAddress) {
                String message = ExchangeHelper.getErrorMessage(e);

                if (message == null) {
                    message = "<unknown>";
                }

                report.problem = String.format("Please remove this account and re-add your account using the primary address and not the secondary address. Failure to do this will cause sync errors. Your primary email address is %s.", message);
                report.showStack = false;
            }
        } else if (MailUtils.isAuthenticationException(ex)) {
            report.problem = Strings.getConnectionProblem();
            report.showStack = true;
        } else if (MailUtils.isRemoteException(ex)) {
            report.problem = Strings.getConnectionProblem();
            report.showStack = true;
        }

        // The stack text is filled whatever branch ran; showStack decides only whether it is
        // offered.
        report.stack = info.getReport();

        if (info.settings != null) {
            report.environment = info.describeSettings(info.settings);
        }
        return report;
    }

}
