/*
 * Holds per-message state: a format version, a uid and read, flagged, answered and draft flags. It
 * converts that state to and from mail store records and a Base64-encoded JSON string. MboxWriter
 * writes toJson's output into the mbox separator line, and MboxScanner reads it back with
 * fromJson.
 */
package com.elmelia.mbox.format;

import com.jalnetor.commons.utils.Base64Utils;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.models.MessageDetails;

import my.org.json.JSONException;
import my.org.json.JSONObject;

public class MessageFlags {
    public int version = 1;
    public String uid;

    public boolean unread;
    public boolean flagged;
    public boolean answered;
    public boolean draft;

    public static MessageFlags fromEntry(OfflineMailboxMessage h) {
        MessageFlags h2 = new MessageFlags();
        h2.uid = h.uid;

        h2.unread = !h.seen;
        h2.flagged = h.flagged2;
        h2.answered = h.answeredFlag;

        h2.draft = h.hasAttachmentFlag;

        return h2;
    }

    public void toEntry(OfflineMailboxMessage h) {
        h.uid = uid;

        h.seen = !unread;
        h.flagged2 = flagged;
        h.answeredFlag = answered;

        h.hasAttachmentFlag = draft;
    }

    public static MessageFlags fromRecord(MessageDetails h) {
        MessageFlags h2 = new MessageFlags();

        h2.unread = !h.isHtml;
        h2.flagged = h.isReplied;
        h2.answered = h.isDeleted;

        return h2;
    }

    public void toRecord(MessageDetails h) {
        h.isHtml = !unread;
        h.isReplied = flagged;
        h.isDeleted = answered;
    }

    /**
     * Writes the keys v, uid, unread, flagged and answered; a JSONException becomes an unchecked
     * RuntimeException.
     */
    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("v", version);
            o.put("uid", uid);

            o.put("unread", unread);
            o.put("flagged", flagged);

            o.put("answered", answered);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return Base64Utils.encode(o.toString());
    }

    /**
     * Each key is read with the field's current value as fallback, so a missing key keeps the
     * default; e.g. JSON holding only "unread": true yields version 1, a null uid and only unread
     * set. Text that is not valid JSON throws JSONException, which MboxScanner catches.
     */
    public static MessageFlags fromJson(String value) throws JSONException {
        MessageFlags h = new MessageFlags();

        value = Base64Utils.decode(value);

        JSONObject o = new JSONObject(value);

        h.version = getOrDefault(o, "v", h.version);
        h.uid = getOrDefault(o, "uid", h.uid);

        h.answered = getOrDefault(o, "answered", h.answered);

        h.unread = getOrDefault(o, "unread", h.unread);
        h.flagged = getOrDefault(o, "flagged", h.flagged);

        return h;
    }

    /**
     * Absent keys and JSON null return def; a Long default is read through getLong. Otherwise the
     * value is cast unchecked. Since T is erased, a wrong type, such as a string under "unread",
     * only fails with ClassCastException where the caller assigns the result.
     */
    public static <T> T getOrDefault(JSONObject o, String name, T def) throws JSONException {
        if (o.has(name)) {
            if (def instanceof Long) {
                Long value = Long.valueOf(o.getLong(name));
                @SuppressWarnings("unchecked")
                T t = (T) value;
                return t;
            }

            Object value = o.get(name);

            if (value == JSONObject.NULL)
                return def;

            @SuppressWarnings("unchecked")
            T t = (T) value;
            def = t;
        }

        return def;
    }
}
