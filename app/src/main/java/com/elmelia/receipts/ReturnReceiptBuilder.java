/*
 * Builds an unsent draft that serves as a read receipt for a received message. The draft is
 * addressed to toList with returnReceiptTo in copy. It carries a message/disposition-notification
 * part, plus a text/rfc822-headers part when extra headers are given. Each part's content is
 * written to a fresh DraftStorage location before the part is attached.
 */
package com.elmelia.receipts;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;
import com.elmelia.activity.messagecompose.DraftStorage;
import com.elmelia.checks.MailUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.models.ComposeState;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import javax.mail.Header;
import javax.mail.internet.InternetHeaders;

public class ReturnReceiptBuilder {
    public static ComposeState buildReturnReceipt(
            String toList,
            String messageId,
            String returnReceiptTo,
            String subject, List<Header> xheaders) throws Exception {

        ComposeState composeState = new ComposeState();

        // The fixed uid disposition-notification is shared by every receipt built here.
        composeState.uid = "disposition-notification";
        composeState.toList = CommonHelpers.arrayOf(toList);
        composeState.ccList = CommonHelpers.arrayOf(returnReceiptTo);
        composeState.displayName = "This is a Return Receipt for the mail that you sent";
        // For subject Hello this yields Return Receipt (displayed) - Hello.
        composeState.accountEmail = String.format("Return Receipt (%s) - %s", "displayed", subject);

        InternetHeaders dsnHeaders = new InternetHeaders();

        dsnHeaders.addHeader("Reporting-UA", AppHelper.getUserAgent());
        // toList doubles as the reporting recipient, prefixed with rfc822; just as cleanAddress
        // later strips it.
        dsnHeaders.addHeader("Final-Recipient", "rfc822;" + toList);

        // Assembles the disposition value manual-action/MDN-sent-manually; displayed.
        String disp = "manual-action";
        disp += "/";
        disp += "MDN-sent-manually";
        disp += "; ";
        disp += "displayed";
        dsnHeaders.addHeader("Disposition", disp);

        dsnHeaders.addHeader("Original-Message-ID", messageId);

        {
            File file = DraftStorage.create().dir;
            // The headers are fully written and the stream closed before the file is referenced,
            // even if writing fails.
            OutputStream out = IoUtils.openBufferedOutput(file);
            try {
                MailUtils.writeHeaders(dsnHeaders, out);
            } finally {
                out.close();
            }

            Attachment2 a = new Attachment2();
            a.contentType = "message/disposition-notification";
            a.fileName = "MDNPart2.txt";
            a.contentUri = AppHelper.toPathString(file);
            a.transferEncoding = "7bit";
            composeState.attachments.add(a);
        }

        // Null or empty xheaders skip the third part entirely.
        if (CommonHelpers.isNotEmptyList(xheaders)) {
            File fileXHeaders = DraftStorage.create().dir;
            OutputStream out = IoUtils.openBufferedOutput(fileXHeaders);
            try {
                MailUtils.writeHeaderList(xheaders, out);
            } finally {
                out.close();
            }

            Attachment2 attachment2 = new Attachment2();
            attachment2.contentType = "text/rfc822-headers";
            attachment2.fileName = "MDNPart3.txt";
            attachment2.contentUri = AppHelper.toPathString(fileXHeaders);
            attachment2.transferEncoding = "7bit";
            composeState.attachments.add(attachment2);
        }

        return composeState;
    }
}
