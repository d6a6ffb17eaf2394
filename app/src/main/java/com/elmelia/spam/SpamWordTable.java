/*
 * Maps word-statistics entities to the SpamClassifier table through the provider DAO. Rows are
 * read and written field by field, and lookups select by word or by category plus a word list. If
 * the spam database cannot be opened, the error is recorded in SpamTraining and a FailingDatabase
 * built from it is returned.
 */
package com.elmelia.spam;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.database.dao.Entity;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;

import java.util.Collection;
import java.util.List;

public class SpamWordTable extends ProviderEntityDao {
	@Override
	protected Entity readEntity(CursorReader cursorReader) {
		return createRow(cursorReader);
	}

	@Override
	protected void bindEntity(QueryBuilder v, Entity f) {
		writeRow(v, (SpamWord) f);
	}

	@Override
	protected Database openDatabase() {
		try {
			return ServiceLocator.get(DatabaseProvider.class).getSpamDatabase();
		} catch (SQLiteDiskIOException e) {
			Track.it(e);
			SpamTraining.databaseError = e;
			// SQLiteDiskIOException is a subclass of SQLiteException, so it must be caught first;
			// both branches behave the same.
			return new FailingDatabase(e);
		} catch (SQLiteException e) {
			Track.it(e);
			SpamTraining.databaseError = e;
			return new FailingDatabase(e);
		}
	}

	/**
	 * Reads must follow the column order from getColumnNames: id, category, word, matchCount,
	 * nonMatchCount. Reordering either side shifts every later field.
	 */
	protected SpamWord createRow(CursorReader c) {
		SpamWord f = new SpamWord();
		f.id = c.readInt();
		f.category = c.readString();
		f.word = c.readString();
		f.matchCount = c.readInt();
		f.nonMatchCount = c.readInt();
		return f;
	}

	@Override
	protected String getTableName() {
		return "SpamClassifier";
	}

	@Override
	protected String[] getColumnNames() {
		return SpamWordSchema.COLUMNS;
	}

	protected void writeRow(QueryBuilder v, SpamWord f) {
		v.put("category", f.category);
		v.put("word", f.word);
		v.put("matchCount", Integer.valueOf(f.matchCount));
		v.put("nonMatchCount", Integer.valueOf(f.nonMatchCount));
	}

	public SpamWord findByWord(String text) {
		return (SpamWord) baseSelect().where("word", text).selectFirst(reader);
	}

	/**
	 * Collects rows without deleting them. runInBatches splits the words, and each batch's matches
	 * for the category are appended to the returned list.
	 */
	public List<SpamWord> deleteRows(String classification, List<String> words) {
		List<SpamWord> list = CollectionUtils.newList();

		runInBatches(words, new WordCategoryCallback(this, list, classification));

		return list;
	}

	protected Collection<SpamWord> queryByCategory(String classification, List<String> words) {
		QueryBuilder t;
		t = baseSelect();
		t = t.where("category", classification);
		t = t.whereIn("word", words);
		return t.selectAll();
	}
}
