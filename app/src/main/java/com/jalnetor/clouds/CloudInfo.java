/*
 * Keeps each account as a JSON string holding the password, token and refresh token. It is stored
 * under the username in a private preferences file named after the cloud and read back into
 * Credentials.
 */
package com.jalnetor.clouds;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.clouds.api.Storage;
import com.jalnetor.clouds.model.Credentials;
import com.jalnetor.commons.utils.CommonHelpers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cloud's name and number, and the store of its signed-in accounts (one entry per user name in
 * the cloud's own preferences file).
 */
public abstract class CloudInfo implements Storage {
	public final String name;
	public final int id;

	protected CloudInfo(String name, int id) {
		this.name = name;
		this.id = id;
	}

	protected abstract String getTokenEndpoint();

	private SharedPreferences getPrefs() {
		// For a cloud named x the file is cloud_x, so clouds with different names never share
		// entries.
		return CommonHelpers.getAppContext().getSharedPreferences("cloud_" + name, Context.MODE_PRIVATE);
	}

	@Override
	public void saveCredentials(Credentials credentials) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("password", credentials.password);
			jo.put("token", credentials.token);
			jo.put("refreshToken", credentials.refreshToken);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		// commit writes synchronously, and saving the same username again replaces the earlier
		// entry. org.json's put drops keys whose value is null, so such fields read back as null.
		getPrefs().edit().putString(credentials.username, jo.toString()).commit();
	}

	@Override
	public Credentials findCredentials(String username) {
		String value = getPrefs().getString(username, null);
		// An unknown username gives null; stored text that is not valid JSON throws
		// RuntimeException.
		if (value == null)
			return null;
		try {
			JSONObject jo = new JSONObject(value);
			Credentials credentials = new Credentials(username, jo.optString("password", null));
			credentials.token = jo.optString("token", null);
			credentials.refreshToken = jo.optString("refreshToken", null);
			return credentials;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void removeAccount(Credentials credentials) {
		if (credentials != null)
			getPrefs().edit().remove(credentials.username).commit();
	}
}
