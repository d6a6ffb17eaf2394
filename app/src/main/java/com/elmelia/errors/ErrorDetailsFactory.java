/*
 * Turns an ErrorContext into the ErrorDetails shown by the error dialog. It first fills defaults
 * from the exception. Then the first matching error kind may replace the friendly problem text,
 * clear the technical details or hide the support button. Finally it attaches the cached report,
 * the account description and the recent error history.
 */
package com.elmelia.errors;

import static com.jalnetor.commons.utils.ExceptionUtils2.getCauseOfType;
import static com.jalnetor.commons.utils.ExceptionUtils2.hasCauseOfType;
import static com.jalnetor.commons.utils.ExceptionUtils2.getStackTrace;

import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountUtils;
import com.elmelia.RecentErrors;
import com.elmelia.Strings;
import com.elmelia.exceptions.PleaseSpecifyRecipients;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.helpers.AppHelper;

import microsoft.exchange.webservices.data.IServiceResponseException;
import microsoft.exchange.webservices.data.ServiceError;

public class ErrorDetailsFactory {
    /**
     * Branch order matters, because only the first matching test applies. For example, a transient
     * error that also exceeded max attempts gets the connection message, not the attempts one.
     */
    public static ErrorDetails buildErrorInfo(ErrorContext errorContext) {
        Exception exception = errorContext.exception;

        ErrorDetails i = new ErrorDetails();
        i.details = ExceptionUtils2.describeException(exception);
        i.supportVisible = true; // show support by default.
        // With no account yet, compose has no sender: the report goes by a mail app the chooser offers.
        i.notify = AccountUtils.getIncomingEmails().isEmpty();

        boolean isTransientError = AppHelper.isTransientError(exception);
        boolean isServerError = AppHelper.isInternalServerError(exception);

        if (isTransientError) {
            i.problem = Strings.connectionProblemMessage();
            i.supportVisible = false;
        } else if (isServerError) {
            i.problem = Strings.serverErrorMessage();
            // Clearing details hides the technical section in the dialog and drops DETAILS from
            // the formatted report.
            i.details = null;
            i.supportVisible = false;
        } else if (exception instanceof PleaseSpecifyRecipients) {
            i.supportVisible = false;
        } else if (hasCauseOfType(exception, IServiceResponseException.class)) {
            IServiceResponseException responseException = getCauseOfType(exception, IServiceResponseException.class);
            ServiceError errorCode = responseException.getErrorCode();
            if (errorCode == ServiceError.ErrorNonPrimarySmtpAddress) {
                String primarySmtpAddress = ExchangeHelper.getResponseErrorDetail(responseException);
                if (primarySmtpAddress == null) {
                    primarySmtpAddress = "<unknown>";
                }
                i.problem = String.format("Please remove this account and re-add your account using the primary address and not the secondary address. Failure to do this will cause sync errors. Your primary email address is %s.", primarySmtpAddress);
                i.supportVisible = false;
            }
        } else if (AppHelper.isFolderNotOpen(exception)) {
            i.problem = Strings.connectionProblemMessage();
            i.supportVisible = true;
        } else if (AppHelper.isConnectionPoolShutdown(exception)) {
            i.problem = Strings.connectionProblemMessage();
            i.supportVisible = true;
        } else if (AppHelper.isMaxAttemptsExceeded(exception)) {
            i.problem = Strings.tooManyAttemptsMessage();
            i.details = null;
            i.supportVisible = false;
        }

        i.stack = errorContext.getReport();

        // Without account info, environment stays null, so that section is omitted from the
        // report.
        if (errorContext.accountInfo != null) {
            i.environment = errorContext.describeAccount(errorContext.accountInfo);
        }
        try {
            // If gathering recent errors itself fails, the stack trace of that failure is stored
            // instead, so this step never throws out of buildErrorInfo.
            i.additionalDetails = StringUtils.join(RecentErrors.getDetails(exception), "\n  ---  \n");
        } catch (Exception e) {
            i.additionalDetails = getStackTrace(e);
        }

        return i;
    }
}
