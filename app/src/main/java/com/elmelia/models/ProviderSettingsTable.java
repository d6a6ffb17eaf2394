/*
 * Maps ProviderSettings records to rows of the usedSettings table for DatabaseRecordDao.
 * bindValues writes one setting's fields as named columns, and readRecord builds a setting from a
 * cursor row. Column names come from AccountColumns through the empty nested interface.
 * getByAccount returns every row whose accountId matches the account's id.
 */
package com.elmelia.models;

import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.dao.base.DatabaseRecordDao;
import com.jalnetor.dao.base.Record;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.columns.AccountColumns;
import com.elmelia.helpers.AppHelper;
import com.elmelia.providers.ProviderSettings;

import java.util.List;
import java.util.Map;

public class ProviderSettingsTable extends DatabaseRecordDao {

	private String toText(Map<String, String> authParameters) {
		String text = "";
		for (String key : authParameters.keySet()) {
			if (CoreUtils.isNotNullOrEmpty(text)) {
				text += " ";
			}
			text += key + "=" + authParameters.get(key);
		}
		return text;
	}

	private Map<String, String> fromText(String text) {
		Map<String, String> m = CoreUtils.newHashMap();
		String[] pairs = StringUtils.split(text, " ");
		for (String pair : pairs) {
			String[] keyValue = StringUtils.split(pair, "=");
			m.put(keyValue[0], keyValue[1]);
		}
		return m;
	}

	@Override
	protected Record readRecord(CursorReader r) {
		return readSettings(r);
	}

	public List<ProviderSettings> getByAccount(AccountRecord account) {
		// Matches on account.id, so the account must already have its id set; any number of rows
		// may come back.
		return newSelect().whereEquals("accountId", account.id).toList(cursorReader);
	}

	@Override
	protected void bindValues(QueryBuilder b, Record r) {
		ProviderSettings providerSettings = (ProviderSettings) r;
		writeSettings(b, providerSettings);
	}

	/**
	 * The id is not written here, though readSettings reads it back as the first value of a row.
	 */
	protected void writeSettings(QueryBuilder b, ProviderSettings setting) {
		b.setColumnValue("protocol", setting.protocol);
		b.setColumnValue("host", setting.host);
		b.setColumnValue("port", setting.port);
		b.setColumnValue("ssl", setting.ssl);
		b.setColumnValue("exchangeVersion", setting.exchangeVersion);
		b.setColumnValue("behindISA", setting.behindISA);
		// The obsolete_loginByEmail field is still written to the loginByEmail column.
		b.setColumnValue("loginByEmail", setting.obsolete_loginByEmail);
		b.setColumnValue("keepAlive", setting.keepAlive);
		b.setColumnValue("username", setting.username);
		b.setColumnValue("password", setting.password);
		b.setColumnValue("connectionType", setting.connectionType);
		b.setColumnValue("isOffice365", setting.isOffice365);
		b.setColumnValue("autoDiscover", setting.autoDiscover);
		b.setColumnValue("discoveredHost", setting.discoveredHost);
		b.setColumnValue("accountId", setting.accountId);
		b.setColumnValue("pop3beforeSmtp", setting.pop3beforeSmtp);
		b.setColumnValue("isAuthToken", setting.isAuthToken);
		b.setColumnValue("accessToken", setting.accessToken);
		b.setColumnValue("refreshToken", setting.refreshToken);
		b.setColumnValue("expiry", setting.expiry);
		b.setColumnValue("oauthProviderId", setting.oauthProviderId);
	}

	/**
	 * Values are read in sequence without column names, so the order of reads must follow the
	 * column order of COLUMNS; moving one read shifts every field after it.
	 */
	protected ProviderSettings readSettings(CursorReader r) {
		ProviderSettings setting = new ProviderSettings();
		setting.id = r.readInt();
		setting.protocol = r.readString();
		setting.host = r.readString();
		setting.port = r.readInt();
		// ssl and behindISA are stored as text; the second argument is the fallback, here the
		// field's value in a new ProviderSettings.
		setting.ssl = AppHelper.parseBooleanOr(r.readString(), setting.ssl);
		setting.exchangeVersion = r.readInt();
		setting.behindISA = AppHelper.parseBooleanOr(r.readString(), setting.behindISA);
		// Unlike ssl and behindISA, this one falls back to a fixed false rather than the field's
		// initial value.
		setting.obsolete_loginByEmail = AppHelper.parseBooleanOr(r.readString(), false);
		setting.keepAlive = r.readInt();
		setting.username = r.readString();
		setting.password = r.readString();
		setting.connectionType = r.readInt();
		// readBooleanOr and readIntOr likewise fall back to the field's initial value from new
		// ProviderSettings().
		setting.isOffice365 = r.readBooleanOr(setting.isOffice365);
		setting.autoDiscover = r.readBooleanOr(setting.autoDiscover);
		setting.discoveredHost = r.readString();
		setting.accountId = r.readInt();
		setting.pop3beforeSmtp = r.readBooleanOr(setting.pop3beforeSmtp);
		setting.isAuthToken = r.readBooleanOr(setting.isAuthToken);
		setting.accessToken = r.readString();
		setting.refreshToken = r.readString();
		setting.expiry = r.readDate();
		setting.oauthProviderId = r.readIntOr(setting.oauthProviderId);
		return setting;
	}

	@Override
	protected String getTableName() {
		return TableNames.USED_SETTINGS;
	}

	@Override
	protected String[] getColumns() {
		return ProviderSettingsColumns.COLUMNS;
	}

	/**
	 * Declares nothing; COLUMNS resolves to the field inherited from AccountColumns.
	 */
	private interface ProviderSettingsColumns extends AccountColumns {
	}
}
