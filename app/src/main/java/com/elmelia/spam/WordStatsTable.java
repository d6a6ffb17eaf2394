/*
 * Data access for the SpamClassifier table. Each row holds, for one category and word, how often
 * the word was seen in matching and non-matching text. The class maps WordStat records to columns,
 * looks up a single word or a category's words, and opens its database lazily through the
 * DatabaseProvider's spam database.
 */
package com.elmelia.spam;

import com.jalnetor.commons.selection.SelectionCallback;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.dao.base.DatabaseRecordDao;
import com.jalnetor.dao.base.Record;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.DatabaseSource;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.columns.SpamWordColumns;

import java.util.Collection;
import java.util.List;

public class WordStatsTable extends DatabaseRecordDao {
    @Override
    protected String getTableName() {
        return "SpamClassifier";
    }

    @Override
    protected String[] getColumns() {
        return Columns.COLUMNS;
    }

    @Override
    protected Record readRecord(CursorReader reader) {
        return readWord(reader);
    }

    /**
     * The lookup is by word alone, across all categories.
     */
    public WordStat findWord(String name) {
        return (WordStat) newSelect().whereEquals("word", (Object) name).readOne(cursorReader);
    }

    protected Collection<WordStat> queryByCategory(String category, List<String> words) {
        return newSelect().whereEquals("category", (Object) category).whereIn("word", words).toList(cursorReader);
    }

    /**
     * runWithList calls process with lists of the given words. Each list is queried within the
     * category and its rows are appended to result, which is then returned.
     */
    public List<WordStat> deleteIn(final String category, List<String> words) {
        final List<WordStat> result = CommonHelpers.newArrayList();
        runWithList(words, new SelectionCallback<List<String>>() {
            @Override
            public void process(List<String> batch) {
                result.addAll(queryByCategory(category, batch));
            }
        });
        return result;
    }

    @Override
    protected Database createDatabase() {
        // The provider is looked up only when getDatabase is called, not when createDatabase runs;
        // LazyDatabase receives the source instead of an open database.
        DatabaseSource source = new DatabaseSource() {
            @Override
            public Database getDatabase() {
                return ServiceLocator.get(DatabaseProvider.class).getSpamDatabase();
            }
        };
        return new LazyDatabase(source);
    }

    @Override
    protected void bindValues(QueryBuilder query, Record record) {
        bindValues(query, (WordStat) record);
    }

    protected void bindValues(QueryBuilder select, WordStat item) {
        select.setColumn("category", item.category)
            .setColumn("word", item.word)
            .setColumn("matchCount", Integer.valueOf(item.matchCount))
            .setColumn("nonMatchCount", Integer.valueOf(item.nonMatchCount));
    }

    /**
     * Reads id, category, word, matchCount and nonMatchCount in sequence; after the id, this is
     * the same order in which bindValues writes the named columns.
     */
    protected WordStat readWord(CursorReader reader) {
        WordStat entry = new WordStat();
        entry.id = reader.readInt();
        entry.category = reader.readString();
        entry.word = reader.readString();
        entry.matchCount = reader.readInt();
        entry.nonMatchCount = reader.readInt();
        return entry;
    }

    private interface Columns extends SpamWordColumns {

    }
}
