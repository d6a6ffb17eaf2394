/*
 * Reads and writes rules in the "rules" table. Each Rule maps to one row, with day sets packed
 * into a bit mask, accounts joined with commas and flags stored as text. Every query comes from
 * createQuery, which binds the table and the row reader. Reads rely on COLUMNS and readRule using
 * exactly the same column order.
 */
package com.elmelia.rules;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.database.readers.RowReader;

import java.util.HashSet;
import java.util.List;

public class RuleStorage {

	private Database database;
	/**
	 * The row reader is built with this storage and passed to every query from createQuery.
	 */
	private RowReader<Rule> listener = new RuleRowReader(this);

	@Inject
	public RuleStorage() {
		database = DatabaseAccess.getDatabase();
	}

	public RuleStorage(Database database) {
		this.database = database;
	}

	public List<Rule> getAll() {
		return createQuery().select(COLUMNS).list();
	}

	public List<Rule> getByGroup(RuleGroup group) {
		return createQuery()
			.select(COLUMNS)
			.where(COLUMN_GROUP, group.getCode() + "")
			.list();
	}

	public List<Rule> getByGroupAndEmail(RuleGroup group, String email) {
		return createQuery()
			.select(COLUMNS)
			.where(COLUMN_GROUP, group.getCode() + "")
			.where(COLUMN_EMAIL, email)
			.list();
	}

	/**
	 * Counts only rows flagged as default, which is what RuleDefaults uses to avoid creating its
	 * rules twice.
	 */
	public int countDefaultRules(RuleGroup group, String email) {
		return createQuery()
			.where(COLUMN_GROUP, group.getCode() + "")
			.where(COLUMN_EMAIL, email)
			.where(COLUMN_IS_DEFAULT, true)
			.count();
	}

	public int countDefaultRules(RuleGroup group) {
		return createQuery()
			.where(COLUMN_GROUP, group.getCode() + "")
			.where(COLUMN_IS_DEFAULT, true)
			.count();
	}

	public Rule getById(int id) {
		return (Rule) createQuery().select(COLUMNS).where(COLUMN_ID, id + "").single();
	}

	public void rename(RuleGroup group, String email, String name) {
		createQuery().modify("rules").where(COLUMN_NAME, name)
			.where(COLUMN_GROUP, group.getCode() + "")
			.where(COLUMN_EMAIL, email)
			.execute();
	}

	public void save(Rule rule) {
		// An id of -1 marks a rule never stored. Insert then gives it a real id, so saving the
		// same object again becomes an update.
		if (rule.id == -1)
			insert(rule);
		else
			update(rule);
	}

	private void insert(Rule rule) {
		// The transaction groups reading the lowest priority, inserting and reading the new id. On
		// any exception endTransaction runs without the success flag, so nothing is committed.
		database.beginTransaction();
		try {
			// A new rule gets a value one below the current lowest priority. With stored
			// priorities 3 and 5 it gets 2.
			rule.priority = getMinPriority() - 1;
			buildValues(rule).insert().execute();
			// The new row id is copied back into the rule, so the caller's object now refers to
			// the stored row.
			rule.id = DbUtils.lastInsertId(database);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	private int getMinPriority() {
		return createQuery().select("MIN(" + COLUMN_PRIORITY + ")").read(CursorReaders.INTEGER_READER);
	}

	private void update(Rule rule) {
		buildValues(rule).update("rules").where("id", rule.id + "").execute();
	}

	private QueryBuilder buildValues(Rule rule) {
		QueryBuilder qb = createQuery();

		// Every column except id is written, so an update overwrites the whole row with the
		// object's current state. Most values are turned into strings with + "".
		return qb.put(COLUMN_NAME, rule.name)
			.put(COLUMN_PRIORITY, rule.priority + "")
			.put(COLUMN_GROUP, rule.group.getCode() + "")
			.put(COLUMN_EMAIL, rule.email)
			.put(COLUMN_IS_DEFAULT, rule.isDefault + "")
			.put(COLUMN_IS_ANY_TIME, rule.isAnyTime + "")
			.put(COLUMN_START_TIME, DbUtils.dateToString(rule.startTime))
			.put(COLUMN_END_TIME, DbUtils.dateToString(rule.endTime))
			.put(COLUMN_IS_ANY_ACCOUNT, rule.isAnyAccount + "")
			.put(COLUMN_ACCOUNTS, joinAccounts(rule.accounts))
			.put(COLUMN_DAYS_OF_WEEK, fromDaySet(rule.days) + "")
			.put(COLUMN_SOUND, rule.isSoundOn + "")
			.put(COLUMN_VIBRATION, rule.isVibrationOn + "")
			.put(COLUMN_LIGHT, rule.isLightOn + "")
			.put(COLUMN_ICON, rule.isIconOn + "")
			.put(COLUMN_SOUND_URI, rule.soundUri)
			.put(COLUMN_LED_COLOR,
				rule.ledColor == null ? null : ("" + rule.ledColor))
			.put(COLUMN_NOTIFICATION_ICON, rule.notificationIcon)
			.put(COLUMN_SUBJECT, DbUtils.joinList(rule.subject))
			.put(COLUMN_SENDER, DbUtils.joinList(rule.senders))
			.put(COLUMN_MOVE_TARGET_PATH, rule.moveTargetPath)
			.put(COLUMN_MOVE_TARGET_NAME, rule.moveTargetName)
			.put(COLUMN_CONNECTION_MODE_ON_WIFI, rule.connectionModeOnWifi + "")
			.put(COLUMN_CONNECTION_MODE, rule.connectionMode + "")
			.put(COLUMN_CHECK_MAIL_INTERVAL, rule.checkMailInterval + "")
			.put(COLUMN_SLEEP_MODE, rule.sleepMode + "")
			.put(COLUMN_IS_DISABLED, rule.isDisabled);
	}

	/**
	 * Reads columns strictly in sequence, so each read must stay in the position its column has in
	 * COLUMNS. Adding a column means changing COLUMNS, buildValues and this method together.
	 */
	Rule readRule(Cursor cursor) {
		CursorReader r = new CursorReader(cursor);
		Rule rule = new Rule();
		rule.id = r.readInt();
		rule.name = r.readString();
		rule.priority = r.readInt();
		rule.group = RuleGroup.fromCode(r.readInt());
		rule.email = r.readString();
		// Boolean reads pass the value set by the Rule constructor as a fallback.
		rule.isDefault = r.readBoolean(rule.isDefault);
		rule.isAnyTime = r.readBoolean(rule.isAnyTime);
		rule.startTime = r.readDate();
		rule.endTime = r.readDate();
		rule.isAnyAccount = r.readBoolean(rule.isAnyAccount);
		rule.accounts = splitAccounts(r.readString());
		rule.days = toDaySet(r.readInt());
		rule.isSoundOn = r.readBoolean(rule.isSoundOn);
		rule.isVibrationOn = r.readBoolean(rule.isVibrationOn);
		rule.isLightOn = r.readBoolean(rule.isLightOn);
		rule.isIconOn = r.readBoolean(rule.isIconOn);
		rule.soundUri = r.readString();
		// -1 marks a rule without LED color
		int ledColor = r.readIntOrDefault(-1);
		if (ledColor == -1)
			rule.ledColor = null;
		else
			rule.ledColor = ledColor;
		rule.notificationIcon = r.readInt();
		rule.subject = DbUtils.splitList(r.readString());
		rule.senders = DbUtils.splitList(r.readString());
		rule.moveTargetPath = r.readString();
		rule.moveTargetName = r.readString();
		rule.connectionModeOnWifi = r.readInt();
		rule.connectionMode = r.readInt();
		rule.checkMailInterval = r.readInt();
		rule.sleepMode = r.readInt();
		rule.isDisabled = r.readBoolean(rule.isDisabled);

		return rule;
	}

	private HashSet<Integer> toDaySet(int days) {
		HashSet<Integer> s = new HashSet<Integer>();

		for (int day : RuleDays.DAYS) {
			// Day d maps to bit 1 << d. A mask of 10 (8 + 2) gives {1, 3}, but only for days
			// listed in RuleDays.DAYS; other bits are dropped.
			int mask = 1 << day;
			if ((days & mask) != 0)
				s.add(day);
		}

		return s;
	}

	private int fromDaySet(HashSet<Integer> days) {
		int r = 0;
		// This is the inverse of toDaySet: {1, 3} becomes 2 | 8 = 10, and an empty set gives 0.
		for (int day : days) {
			int mask = 1 << day;
			r |= mask;
		}
		return r;
	}

	private HashSet<String> splitAccounts(String string) {
		HashSet<String> s = new HashSet<String>();
		// String.split on an empty string returns one empty element, so a row with no accounts
		// yields a set that holds "".
		String[] accounts = string.split(",");

		for (String account : accounts)
			s.add(account);

		return s;
	}

	private String joinAccounts(HashSet<String> accounts) {
		return StringUtils.join(accounts, ",");
	}

	private QueryBuilder createQuery() {
		return new QueryBuilder(database, "rules", listener);
	}

	// <editor-fold defaultstate="collapsed" desc="Schema">
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_PRIORITY = "priority";
	/**
	 * The brackets quote the name because group is an SQL keyword.
	 */
	public static final String COLUMN_GROUP = "[group]";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_IS_DEFAULT = "isDefault";
	public static final String COLUMN_IS_ANY_TIME = "isAnyTime";
	public static final String COLUMN_START_TIME = "startTime";
	public static final String COLUMN_END_TIME = "endTime";
	public static final String COLUMN_IS_ANY_ACCOUNT = "isAnyAccount";
	public static final String COLUMN_ACCOUNTS = "accounts";
	public static final String COLUMN_DAYS_OF_WEEK = "daysOfWeek";
	public static final String COLUMN_SOUND = "sound";
	public static final String COLUMN_VIBRATION = "vibration";
	public static final String COLUMN_LIGHT = "light";
	public static final String COLUMN_ICON = "icon";
	public static final String COLUMN_SOUND_URI = "soundUri";
	public static final String COLUMN_LED_COLOR = "ledColor";
	public static final String COLUMN_NOTIFICATION_ICON = "notificationIcon";
	public static final String COLUMN_SUBJECT = "subject";
	public static final String COLUMN_SENDER = "sender";
	public static final String COLUMN_MOVE_TARGET_PATH = "moveTargetPath";
	public static final String COLUMN_MOVE_TARGET_NAME = "moveTargetName";
	public static final String COLUMN_CONNECTION_MODE_ON_WIFI = "connectionModeOnWifi";
	public static final String COLUMN_CONNECTION_MODE = "connectionMode";
	public static final String COLUMN_CHECK_MAIL_INTERVAL = "checkMailInterval";
	public static final String COLUMN_SLEEP_MODE = "sleepMode";
	public static final String COLUMN_IS_DISABLED = "isDisabled";

	/**
	 * This is the select order that readRule follows column by column.
	 */
	private static final String[] COLUMNS = new String[] {
		COLUMN_ID, COLUMN_NAME, COLUMN_PRIORITY, COLUMN_GROUP,
		COLUMN_EMAIL, COLUMN_IS_DEFAULT, COLUMN_IS_ANY_TIME, COLUMN_START_TIME,
		COLUMN_END_TIME, COLUMN_IS_ANY_ACCOUNT, COLUMN_ACCOUNTS,
		COLUMN_DAYS_OF_WEEK, COLUMN_SOUND, COLUMN_VIBRATION, COLUMN_LIGHT,
		COLUMN_ICON, COLUMN_SOUND_URI, COLUMN_LED_COLOR,
		COLUMN_NOTIFICATION_ICON, COLUMN_SUBJECT, COLUMN_SENDER,
		COLUMN_MOVE_TARGET_PATH, COLUMN_MOVE_TARGET_NAME,
		COLUMN_CONNECTION_MODE_ON_WIFI, COLUMN_CONNECTION_MODE,
		COLUMN_CHECK_MAIL_INTERVAL, COLUMN_SLEEP_MODE, COLUMN_IS_DISABLED };
	// </editor-fold>

	public void deleteById(int id) {
		createQuery().modify("rules").where(COLUMN_ID, id + "").execute();
	}

}
