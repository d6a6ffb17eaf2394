/*
 * Stores the whole account list as one JSON array string under a single key, so every change reads
 * the list, edits it and writes it all back with commit. add and clearAccount hold the instance
 * lock across that read-modify-write, so two threads sharing one instance cannot overwrite each
 * other's change. Entries are read into objects from createCredentials, which subclasses may
 * override.
 */
package com.jalnetor.clouds;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.clouds.core.Preferences2;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.commons.utils.CommonHelpers;

import java.util.ArrayList;
import java.util.List;

import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;

/**
 * A cloud's signed-in accounts, kept in the preferences file the cloud names, under the cloud's
 * name. Adding an account with a user name already stored replaces it; the last added is the saved
 * one.
 */
public abstract class CloudPreference implements Preferences2 {
	private final String providerName;
	private final int type;

	protected CloudPreference(String providerName, int type) {
		this.providerName = providerName;
		this.type = type;
	}

	protected abstract String getPreferenceName();

	private SharedPreferences getPrefs() {
		return CommonHelpers.getAppContext().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
	}

	private String getAccountsKey() {
		// A provider named files with type 2 gives the key files.2.accounts.
		return providerName + "." + type + ".accounts";
	}

	@Override
	public synchronized List<CloudCredentials> getCredentials() {
		List<CloudCredentials> accounts = new ArrayList<CloudCredentials>();
		String value = getPrefs().getString(getAccountsKey(), null);
		// No stored key means no accounts, so the result is an empty list rather than null;
		// malformed JSON throws RuntimeException.
		if (value == null)
			return accounts;
		try {
			JSONArray array = new JSONArray(value);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				CloudCredentials c = createCredentials();
				c.username = jo.optString("username", null);
				c.password = jo.optString("password", null);
				c.token = jo.optString("token", null);
				c.refreshToken = jo.optString("refreshToken", null);
				accounts.add(c);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return accounts;
	}

	@Override
	public synchronized void add(CloudCredentials account) {
		List<CloudCredentials> accounts = getCredentials();
		// Removing any entry with the same username before appending moves that account to the
		// end, where getSavedAccount looks.
		remove(accounts, account);
		accounts.add(account);
		save(accounts);
	}

	@Override
	public synchronized void clearAccount(CloudCredentials account) {
		if (account == null)
			return;
		List<CloudCredentials> accounts = getCredentials();
		remove(accounts, account);
		save(accounts);
	}

	@Override
	public CloudCredentials createCredentials() {
		return new CloudCredentials();
	}

	@Override
	public CloudCredentials getSavedAccount() {
		List<CloudCredentials> accounts = getCredentials();
		// The saved account is the last in the list, or null when none is stored.
		return accounts.isEmpty() ? null : accounts.get(accounts.size() - 1);
	}

	private static void remove(List<CloudCredentials> accounts, CloudCredentials account) {
		// Walks backwards so removing index i does not shift entries still to be checked; every
		// match is removed, not only the first.
		for (int i = accounts.size() - 1; i >= 0; i--)
			if (CommonHelpers.equalsNullable(accounts.get(i).username, account.username))
				accounts.remove(i);
	}

	private void save(List<CloudCredentials> accounts) {
		JSONArray array = new JSONArray();
		try {
			for (CloudCredentials c : accounts) {
				JSONObject jo = new JSONObject();
				jo.put("username", c.username);
				jo.put("password", c.password);
				jo.put("token", c.token);
				jo.put("refreshToken", c.refreshToken);
				array.put(jo);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		getPrefs().edit().putString(getAccountsKey(), array.toString()).commit();
	}
}
