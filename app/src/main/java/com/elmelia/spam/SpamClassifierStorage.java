/*
 * Stores per-word, per-category match and non-match counts for the Bayesian classifier in the
 * SpamClassifier table of the spam database. Rows are read by position and written by column name.
 * A lookup of many words in one category goes through the base class's forEachChunk with a
 * WordBatchCallback, which queries each list it is given and appends the rows to one result list.
 * If the spam database cannot be opened, the error is tracked and stored in
 * SpamClassifierHelper.lastDatabaseError, and a DatabaseErrorStub is returned instead.
 */
package com.elmelia.spam;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.data.storage.BaseEntity;
import com.jalnetor.data.storage.EntityStorage;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.SqlDatabase;

import java.util.Collection;
import java.util.List;

public class SpamClassifierStorage extends EntityStorage {
	@Override
	protected String getTableName() {
		return "SpamClassifier";
	}

	@Override
	protected String[] getColumns() {
		return SpamClassifierColumns.COLUMNS;
	}

	@Override
	protected BaseEntity readEntity(CursorReader reader) {
		return readEntry(reader);
	}

	@Override
	protected void writeEntity(ContentValuesWriter writer, BaseEntity e) {
		writeEntryValues(writer, (SpamWordEntry) e);
	}

	/**
	 * Columns are read by position as id, category, word, matchCount, nonMatchCount, so this order
	 * must match COLUMNS.
	 */
	protected SpamWordEntry readEntry(CursorReader reader) {
		SpamWordEntry e = new SpamWordEntry();

		e.id = reader.readInt();
		e.category = reader.readString();
		e.word = reader.readString();
		e.matchCount = reader.readInt();
		e.nonMatchCount = reader.readInt();

		return e;
	}

	@Override
	protected SqlDatabase openDatabase() {
		// open errors are tracked, remembered and replaced by a stub database
		try {
			return ServiceLocator.get(DatabaseProvider.class).getSpamDatabase();
		} catch (SQLiteDiskIOException ex) {
			Track.it(ex);
			SpamClassifierHelper.lastDatabaseError = ex;
			return new DatabaseErrorStub(ex);
		} catch (SQLiteException ex) {
			Track.it(ex);
			SpamClassifierHelper.lastDatabaseError = ex;
			return new DatabaseErrorStub(ex);
		}
	}

	protected void writeEntryValues(ContentValuesWriter writer, SpamWordEntry e) {
		writer.set("category", e.category);
		writer.set("word", e.word);
		writer.set("matchCount", e.matchCount);
		writer.set("nonMatchCount", e.nonMatchCount);
	}

	/**
	 * Matches on the word alone, whatever its category.
	 */
	public SpamWordEntry findByWord(String word) {
		return query().whereEquals("word", word).selectOneAs(rowReader);
	}

	/**
	 * Passing the words through forEachChunk means each query's IN list holds only one chunk of
	 * them rather than the whole list.
	 */
	public List<SpamWordEntry> findByCategoryAndWords(String category, List<String> words) {
		List<SpamWordEntry> result = CollectionUtils.newArrayList();
		forEachChunk(words, new WordBatchCallback(this, result, category));
		return result;
	}

	/**
	 * Called by WordBatchCallback for each chunk; a row is returned only when both its category
	 * and its word match.
	 */
	protected Collection<SpamWordEntry> queryByCategoryAndWords(String category, List<String> words) {
		return query().whereEquals("category", category).whereIn("word", words).selectAllAs(rowReader);
	}
}
