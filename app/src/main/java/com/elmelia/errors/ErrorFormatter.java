/*
 * Builds styled report text from errors and starts a support e-mail. Both formatters append
 * sections to a SpannableStringBuilder, each under a header tinted with one accent color, and
 * always end with an END OF REPORT marker. formatReport describes a raw exception with server and
 * version data. formatErrorInfo renders the fields of an ErrorDetails, skipping empty ones.
 * sendReportEmail opens the app's own compose screen prefilled with a report.
 */
package com.elmelia.errors;

import static com.jalnetor.commons.utils.CommonHelpers.arrayOf;
import static com.jalnetor.commons.utils.CommonHelpers.isNotNullOrEmpty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.Strings;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.helpers.AppHelper;

import java.io.File;

public class ErrorFormatter {

    /**
     * Accent color used for every section header span.
     */
    private final static int accentColor = Color.rgb(8, 156, 206);

    /**
     * Returns null for a null exception. Otherwise the PROBLEM, SERVER and TECHNICAL DETAILS
     * sections are always present, and a null serverType or displayName prints as "null" through
     * String.format.
     */
    public static Spanned formatReport(Exception exception, String serverType, String displayName) {
        if (exception == null) {
            return null;
        }

        String problemText = ExceptionUtils2.describeException(exception);
        // The technical details text is described together with the app's version name.
        String detailsText = ExceptionUtils2.describeWithVersion(exception, AppVersion.getInstance().versionName);

        SpannableStringBuilder i = new SpannableStringBuilder();

        SpanUtils.appendWithSpans(i, "\n- PROBLEM -\n\n", new ForegroundColorSpan(accentColor));
        SpanUtils.appendWithSpans(i, problemText);
        i.append("\n");

        SpanUtils.appendWithSpans(i, "\n- SERVER -\n\n", new ForegroundColorSpan(accentColor));
        SpanUtils.appendWithSpans(i, String.format("Protocol: %s\n", serverType));
        SpanUtils.appendWithSpans(i, String.format("Host: %s\n", displayName));

        SpanUtils.appendWithSpans(i, "\n- TECHNICAL DETAILS -\n\n", new ForegroundColorSpan(accentColor));
        SpanUtils.appendWithSpans(i, detailsText);

        SpanUtils.appendWithSpans(i, "\n- END OF REPORT -\n\n", new ForegroundColorSpan(accentColor));

        return i;
    }

    /**
     * Each section is added only when its field is non-empty, in the order problem, details,
     * stack, environment, additional details. With all fields empty, the result is just the END OF
     * REPORT header.
     */
    public static CharSequence formatErrorInfo(ErrorDetails info) {
        SpannableStringBuilder i = new SpannableStringBuilder();

        if (isNotNullOrEmpty(info.problem)) {
            SpanUtils.appendWithSpans(i, "\n- PROBLEM -\n\n", new ForegroundColorSpan(accentColor));
            SpanUtils.appendWithSpans(i, info.problem);
            i.append("\n");
        }

        if (isNotNullOrEmpty(info.details)) {
            SpanUtils.appendWithSpans(i, "\n- DETAILS -\n\n", new ForegroundColorSpan(accentColor));
            SpanUtils.appendWithSpans(i, info.details);
            i.append("\n");
        }

        if (isNotNullOrEmpty(info.stack)) {
            SpanUtils.appendWithSpans(i, "\n- STACK -\n\n", new ForegroundColorSpan(accentColor));
            SpanUtils.appendWithSpans(i, info.stack);
            i.append("\n");
        }

        if (isNotNullOrEmpty(info.environment)) {
            SpanUtils.appendWithSpans(i, "\n- ENVIRONMENT -\n\n", new ForegroundColorSpan(accentColor));
            SpanUtils.appendWithSpans(i, info.environment);
            i.append("\n");
        }

        if (isNotNullOrEmpty(info.additionalDetails)) {
            SpanUtils.appendWithSpans(i, "\n- ADDITIONAL DETAILS -\n\n", new ForegroundColorSpan(accentColor));
            SpanUtils.appendWithSpans(i, info.additionalDetails);
            i.append("\n");
        }

        SpanUtils.appendWithSpans(i, "\n- END OF REPORT -\n\n", new ForegroundColorSpan(accentColor));

        return i;
    }

    /**
     * setClassName with this context targets MessageComposeActivity in the caller's own package,
     * so the intent goes straight to the app's compose screen rather than to a chooser.
     */
    public static void sendReportEmail(Context context, String subject, CharSequence report, File attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setClassName(context, MessageComposeActivity.class.getName());
        intent.putExtra("Warning", Strings.supportComposeWarning());

        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(AppHelper.getDevEmailAddress()));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The report goes in a custom HTML text extra as a CharSequence, alongside the standard
        // address and subject extras.
        intent.putExtra("com.jalnetor.extra.TEXT_HTML", report);

        if (attachment != null) {
            Uri atttachmentUri = Uri.parse("file://" + attachment.getPath());
            intent.putExtra(Intent.EXTRA_STREAM, atttachmentUri);
        }

        context.startActivity(intent);
    }
}
