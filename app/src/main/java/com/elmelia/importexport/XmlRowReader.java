/*
 * Loads rows in the format written by XmlRowWriter into a DAO's table. It deletes every existing
 * row and then inserts one row for each "r" element, all within one transaction.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.xml.XmlPullHandler;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.elmelia.database.QueryBuilder;

import java.io.IOException;
import java.util.Collection;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class XmlRowReader extends XmlPullHandler {

	private ProviderEntityDao<?> source;
	private Set<String> allowedColumns;

	private QueryBuilder currentRow;
	private String currentColumnName;

	public XmlRowReader(ProviderEntityDao<?> source) {
		this.source = source;
		// Only columns the DAO reports are accepted. Any other "c" names in the file are dropped.
		allowedColumns = CollectionUtils.setOf((Collection) source.getColumns());
	}

	/**
	 * The delete and all inserts share one transaction. If parsing throws,
	 * setTransactionSuccessful is skipped before endTransaction runs.
	 */
	@Override
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		source.beginTransaction();
		try {
			source.deleteQuery().execute();
			super.parse(parser);
			source.setTransactionSuccessful();
		} finally {
			source.endTransaction();
		}
	}

	@Override
	protected void onStartTag(XmlPullParser parser) {
		String name = parser.getName();
		if (name.equals("r")) {
			// Each "r" opens a new insert, which is executed when its end tag arrives. Columns
			// absent from the row are left unset.
			currentRow = source.newInsertQuery();
			return;
		}

		if (name.equals("c")) {
			String columnName = getAttributes(parser).get("n");
			currentColumnName = columnName;
			return;
		}
	}

	@Override
	protected void onEndTag(XmlPullParser parser) {
		String name = parser.getName();
		if (name.equals("r")) {
			currentRow.execute();
			currentRow = null;
			return;
		}
	}

	@Override
	protected void onText(XmlPullParser parser) {
		String text = parser.getText();
		if (currentColumnName == null) {
			return;
		}
		// The id column is never set, so inserted rows do not carry the exported id.
		if (currentColumnName.equals("id")) {
			return;
		}
		if (!allowedColumns.contains(currentColumnName)) {
			return;
		}
		currentRow.set(currentColumnName, text);
	}

}
