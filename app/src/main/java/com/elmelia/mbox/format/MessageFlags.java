/*
 * Per-message state carried in the mbox envelope line: read, flagged and answered status plus a
 * uid string. fromMessage and fromRecord fill it from an offline message or a compose record, and
 * applyTo and applyToRecord write it back field by field. encode and decode convert it to and from
 * Base64 text of a JSON object. hasAttachments is not part of that JSON, so a decoded instance
 * keeps false.
 */
package com.elmelia.mbox.format;

import com.jalnetor.commons.utils.Base64Utils;
import com.elmelia.models.ComposeState;
import com.elmelia.mailstore.OfflineMailboxMessage;

import my.org.json.JSONException;
import my.org.json.JSONObject;

public class MessageFlags {
	public int version = 1;

	public boolean unread;
	public boolean flagged;
	public boolean answered;
	public boolean hasAttachments;
	public String uid;

	private interface JsonKeys {
		String VERSION_KEY = "v";
		String UID_KEY = "uid";
		String UNREAD_KEY = "unread";
		String FLAGGED_KEY = "flagged";
		String ANSWERED_KEY = "answered";
	}

	public static MessageFlags fromMessage(OfflineMailboxMessage info) {
		MessageFlags result = new MessageFlags();
		result.uid = info.folderName;
		result.unread = !info.seen;
		result.flagged = info.flagged2;
		result.answered = info.answeredFlag;
		result.hasAttachments = info.hasAttachments;
		return result;
	}

	/**
	 * isSent maps to the inverse of unread, isFailed to flagged and isCancelled to answered.
	 * applyToRecord reverses the same pairs, so a record's three states survive a write and read
	 * round trip.
	 */
	public static MessageFlags fromRecord(ComposeState record) {
		MessageFlags result = new MessageFlags();
		result.unread = !record.isSent;
		result.flagged = record.isFailed;
		result.answered = record.isCancelled;
		return result;
	}

	/**
	 * Keys that are missing or set to null keep the constructor defaults, so an empty object
	 * decodes to version 1 with every flag false. JSON errors propagate as JSONException.
	 */
	public static MessageFlags decode(String encoded) throws JSONException {
		MessageFlags result = new MessageFlags();

		String json = Base64Utils.decode(encoded);
		JSONObject jsonFlags = new JSONObject(json);
		result.version = getOrDefault(jsonFlags, JsonKeys.VERSION_KEY, result.version);
		result.uid = getOrDefault(jsonFlags, JsonKeys.UID_KEY, result.uid);
		result.answered = getOrDefault(jsonFlags, JsonKeys.ANSWERED_KEY, result.answered);
		result.unread = getOrDefault(jsonFlags, JsonKeys.UNREAD_KEY, result.unread);
		result.flagged = getOrDefault(jsonFlags, JsonKeys.FLAGGED_KEY, result.flagged);

		return result;
	}

	/**
	 * Only a Long default is read with getLong. Any other default takes the raw stored value
	 * through an unchecked cast, so a value of another type fails with ClassCastException where
	 * the caller assigns the result.
	 */
	public static <T> T getOrDefault(JSONObject json, String key, T defaultValue) throws JSONException {
		T result = defaultValue;

		if (json.has(key)) {
			if (defaultValue instanceof Long) {
				result = (T) Long.valueOf(json.getLong(key));
			} else {
				Object value = json.get(key);
				if (value != JSONObject.NULL) {
					result = (T) value;
				}
			}
		}

		return result;
	}

	public String encode() {
		JSONObject json = new JSONObject();
		try {
			json.put(JsonKeys.VERSION_KEY, version);
			json.put(JsonKeys.UID_KEY, uid);
			json.put(JsonKeys.UNREAD_KEY, unread);
			json.put(JsonKeys.FLAGGED_KEY, flagged);
			json.put(JsonKeys.ANSWERED_KEY, answered);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		String s = json.toString();
		s = Base64Utils.encode(s);
		return s;
	}

	public void applyTo(OfflineMailboxMessage message) {
		message.folderName = uid;
		message.seen = !unread;
		message.flagged2 = flagged;
		message.answeredFlag = answered;
		message.hasAttachments = hasAttachments;
	}

	public void applyToRecord(ComposeState record) {
		record.isSent = !unread;
		record.isFailed = flagged;
		record.isCancelled = answered;
	}
}
