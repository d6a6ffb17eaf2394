/*
 * Maps ProviderSettings to and from rows of the usedSettings table for the generic record DAO, and
 * finds the settings rows linked to an account. Reads pull values positionally in a fixed order
 * that has to line up with ProviderSettingsColumns.COLUMNS. Writes set each column by name.
 */
package com.elmelia.models;

import com.jalnetor.dao.base.DatabaseRecordDao;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.parsing.MailUtils;
import com.elmelia.providers.ProviderSettings;

import java.util.List;

public class ProviderSettingsDao extends DatabaseRecordDao<ProviderSettings> {
	@Override
	protected ProviderSettings readRecord(CursorReader reader) {
		return readSettings(reader);
	}

	@Override
	protected void bindValues(QueryBuilder query, ProviderSettings entity) {
		writeSettings(query, entity);
	}

	@Override
	protected String getTableName() {
		return "usedSettings";
	}

	@Override
	protected String[] getColumns() {
		return ProviderSettingsColumns.COLUMNS;
	}

	protected ProviderSettings readSettings(CursorReader reader) {
		ProviderSettings settings = new ProviderSettings();
		// id is read first, but writeSettings never sets it.
		settings.id = reader.readInt();
		settings.protocol = reader.readString();
		settings.host = reader.readString();
		settings.port = reader.readInt();
		// Flags stored as strings are parsed with a fallback; for ssl and behindISA, the fallback
		// is the value a fresh ProviderSettings already holds.
		settings.ssl = MailUtils.parseBooleanOr(reader.readString(), settings.ssl);
		settings.exchangeVersion = reader.readInt();
		settings.behindISA = MailUtils.parseBooleanOr(reader.readString(), settings.behindISA);
		// Unlike the other string flags, loginByEmail falls back to a fixed false.
		settings.obsolete_loginByEmail = MailUtils.parseBooleanOr(reader.readString(), false);
		settings.keepAlive = reader.readInt();
		settings.username = reader.readString();
		settings.password = reader.readString();
		settings.connectionType = reader.readInt();
		// The boolean columns read here also default to the fresh object's current field values.
		settings.isOffice365 = reader.readBoolean(settings.isOffice365);
		settings.autoDiscover = reader.readBoolean(settings.autoDiscover);
		settings.discoveredHost = reader.readString();
		settings.accountId = reader.readInt();
		settings.pop3beforeSmtp = reader.readBoolean(settings.pop3beforeSmtp);
		return settings;
	}

	protected void writeSettings(QueryBuilder query, ProviderSettings settings) {
		query.set("protocol", settings.protocol);
		query.set("host", settings.host);
		query.set("port", settings.port);
		query.set("ssl", settings.ssl);
		query.set("exchangeVersion", settings.exchangeVersion);
		query.set("behindISA", settings.behindISA);
		query.set("loginByEmail", settings.obsolete_loginByEmail);
		query.set("keepAlive", settings.keepAlive);
		query.set("username", settings.username);
		query.set("password", settings.password);
		query.set("connectionType", settings.connectionType);
		query.set("isOffice365", settings.isOffice365);
		query.set("autoDiscover", settings.autoDiscover);
		query.set("discoveredHost", settings.discoveredHost);
		query.set("accountId", settings.accountId);
		query.set("pop3beforeSmtp", settings.pop3beforeSmtp);
	}

	/**
	 * Returns every settings row whose accountId equals the account's id, which may be none or
	 * several.
	 */
	public List<ProviderSettings> findByAccount(Account account) {
		return //
		newSelect() //
				.whereEquals("accountId", account.id) //
				.toList();
	}
}
