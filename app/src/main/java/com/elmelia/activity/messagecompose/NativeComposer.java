/*
 * Builds a compose body through Native.create from either a MessageDetails or a MessageInfo. The
 * to, cc and bcc arrays are turned into strings by MailUtils.formatAddressesDefault, the received
 * date is formatted by DateUtils2, and the email field is passed as given. Both public entry
 * points share composeNative and differ only in which object supplies these fields.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils2;
import com.elmelia.MessageInfo;
import com.elmelia.Native;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.models.MessageDetails;

import java.util.Date;

public class NativeComposer {

    public static StringBuilder compose(Context context, MessageDetails message) {
        StringBuilder body = composeNative(
                context,
                message.toAddresses,
                message.ccAddresses,
                message.bccAddresses,
                message.receivedDate,
                message.email);
        return body;
    }

    public static StringBuilder composeFromDraft(Context context, MessageInfo info) {
        StringBuilder body = composeNative(
                context,
                info.toAddresses,
                info.ccAddresses,
                info.bccAddresses,
                info.receivedDate,
                info.email);
        return body;
    }

    private static StringBuilder composeNative(Context context, String[] to, String[] cc, String[] bcc, Date date, String box) {
        // A missing date is passed on as null rather than formatted.
        String dt = date != null ? DateUtils2.format(date) : null;

        // Track markers 3.1 and 3.2 bracket the native call, so traces show whether Native.create
        // returned.
        Track.it("3.1", "Compose");
        StringBuilder newBody = Native.create(context, formatAddresses(to), formatAddresses(cc), formatAddresses(bcc), dt, box);
        Track.it("3.2", "Compose");
        return newBody;
    }

    private static String formatAddresses(String[] addresses) {
        return MailUtils.formatAddressesDefault(addresses);
    }

}
