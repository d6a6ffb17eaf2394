/*
 * Builds coloured, sectioned report text from exceptions or ErrorReport objects, and hands a
 * report to the compose screen for sending. Each section starts with a header span in one fixed
 * colour, and each non-null result ends with an END OF REPORT marker.
 */
package com.elmelia.errors;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.jalnetor.commons.text.SpanTextUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.AppVersion;
import com.elmelia.StringIds;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.parsing.MailUtils;

import java.io.File;

public class ErrorReportFormatter {
    private static final int HEADER_COLOR = Color.rgb(8, 156, 206);

    /**
     * Returns null when ex is null. Otherwise it returns the problem, the given protocol and host,
     * and the versioned technical report, in that order.
     */
    public static Spanned buildServerSection(Exception ex, String protocol, String host) {
        SpannableStringBuilder s = null;
        if (ex != null) {
            String problem = Exceptions.getErrorMessageChain(ex);
            String report = Exceptions.getReportWithVersion(ex, AppVersion.getInstance().versionName);

            s = new SpannableStringBuilder();
            SpanTextUtils.append(s, "\n- PROBLEM -\n\n", new ForegroundColorSpan(HEADER_COLOR));
            SpanTextUtils.append(s, problem);
            s.append("\n");

            SpanTextUtils.append(s, "\n- SERVER -\n\n", new ForegroundColorSpan(HEADER_COLOR));
            SpanTextUtils.append(s, String.format("Protocol: %s\n", protocol));
            SpanTextUtils.append(s, String.format("Host: %s\n", host));

            SpanTextUtils.append(s, "\n- TECHNICAL DETAILS -\n\n", new ForegroundColorSpan(HEADER_COLOR));
            SpanTextUtils.append(s, report);
            SpanTextUtils.append(s, "\n- END OF REPORT -\n\n", new ForegroundColorSpan(HEADER_COLOR));
        }
        return s;
    }

    /**
     * Sends an explicit ACTION_SEND intent to the app's own compose activity. It carries a fixed
     * recipient, the subject, and the report under the TEXT_HTML extra key.
     */
    public static void sendReport(Context context, String subject, CharSequence report, File attachStackTrace) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(context, MessageComposeActivity.class.getName());
        intent.putExtra("Warning", context.getString(StringIds.notice_original_message_is_attached));
        intent.putExtra(Intent.EXTRA_EMAIL, MailUtils.arrayOf(new String[]{"dev@support.example"}));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra("com.jalnetor.extra.TEXT_HTML", report);

        // When a file is given, it is attached as a file-scheme stream URI built from its path.
        if (attachStackTrace != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + attachStackTrace.getPath()));
        }

        context.startActivity(intent);
    }

    /**
     * Sections appear in the order problem, details, stack, environment. Problem, details and
     * environment are skipped when empty, while the stack follows showStack alone, so the stack
     * header appears even if the stack text is empty. An all-empty report with showStack false
     * yields just the end marker.
     */
    public static CharSequence buildReportText(ErrorReport report) {
        SpannableStringBuilder s = new SpannableStringBuilder();

        if (!CollectionUtils.isEmpty(report.problem)) {
            SpanTextUtils.append(s, "\n- PROBLEM -\n\n", new ForegroundColorSpan(HEADER_COLOR));
            SpanTextUtils.append(s, report.problem);
            s.append("\n");
        }

        if (!CollectionUtils.isEmpty(report.details)) {
            SpanTextUtils.append(s, "\n- DETAILS -\n\n", new ForegroundColorSpan(HEADER_COLOR));
            SpanTextUtils.append(s, report.details);
            s.append("\n");
        }

        if (report.showStack) {
            SpanTextUtils.append(s, "\n- STACK -\n\n", new ForegroundColorSpan(HEADER_COLOR));
            SpanTextUtils.append(s, report.stack);
            s.append("\n");
        }

        if (!CollectionUtils.isEmpty(report.environment)) {
            SpanTextUtils.append(s, "\n- ENVIRONMENT -\n\n", new ForegroundColorSpan(HEADER_COLOR));
            SpanTextUtils.append(s, report.environment);
            s.append("\n");
        }

        SpanTextUtils.append(s, "\n- END OF REPORT -\n\n", new ForegroundColorSpan(HEADER_COLOR));

        return s;
    }

}
