/*
 * Moves the rows of one database table to and from a small XML format. writeToFile walks every row
 * of the handler's select and writes each row as an "r" element holding one "c" element per
 * non-null column, with the column named in attribute "n". The read methods wrap a stream or
 * string in a pull parser from ExportXmlParser and hand it to DataReader. DataReader runs the
 * handler's delete and then inserts one row per "r" element, all inside one transaction. Streams
 * opened here are closed in finally blocks even when parsing or writing fails.
 */
package com.elmelia.importexport;

import android.database.Cursor;
import android.net.Uri;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.commons.xml.XmlPullHandler;
import com.jalnetor.dao.base.DatabaseRecordDao;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.RowReader;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.helpers.AppHelper;
import com.elmelia.plugins.WstxFactories;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import my.javax.xml.stream.XMLOutputFactory;
import my.javax.xml.stream.XMLStreamException;
import my.javax.xml.stream.XMLStreamWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExportedDataFiles {

	public static void readFromUri(Uri uri, DatabaseRecordDao<?> handler) throws IOException, XmlPullParserException,
			CloudException {
		InputStream stream = UriUtils.openStream(uri);
		try {
			XmlPullParser parser = ExportXmlParser.createParser(stream);
			DataReader reader = new DataReader(handler);
			reader.parse(parser);
		} finally {
			stream.close();
		}
	}

	public static void writeToFile(File output, DatabaseRecordDao<?> handler) throws XMLStreamException, IOException {
		OutputStream stream = AppHelper.openOutputStream(output);
		try {
			final XMLStreamWriter writer = ((XMLOutputFactory) WstxFactories.createOutputFactory())
					.createXMLStreamWriter(stream);
			writer.writeStartDocument("utf-8", "1.1");
			writer.writeStartElement("root");

			try {

				// The names are fetched once, and readString is called once per name in list
				// order, so the select must return its columns in the same order as
				// getColumnNames.
				final List<String> names = handler.getColumnNames();
				handler.newSelect().drain(new CursorReader<Object>() {
					@Override
					public Object read(Cursor c) {
						try {
							RowReader cr = new RowReader(c);

							writer.writeStartElement("r");

							for (String name : names) {
								String value = cr.readString();
								// Null columns are left out of the file, so on import that column
								// is simply not set on the insert.
								if (value == null) {
									continue;
								}

								writer.writeStartElement("c");
								{
									writer.writeAttribute("n", name);
									writer.writeCharacters(value);
								}
								writer.writeEndElement();
							}
							writer.writeEndElement();
							return null;
						} catch (XMLStreamException e) {
							// The cursor callback cannot throw a checked exception, so the writer
							// error is wrapped here and unwrapped by the catch below.
							throw new RuntimeException(e);
						}
					}
				});
			} catch (RuntimeException ex) {
				// A wrapped XMLStreamException is turned back into the checked type the method
				// declares; any other runtime exception falls through to the plain rethrow.
				ExceptionUtils2.rethrowAs(ex, XMLStreamException.class);
				throw ex;
			}

			writer.writeEndElement();

			writer.writeEndDocument();

			// Flushing before close makes sure buffered XML reaches the stream before the finally
			// block closes it.
			writer.flush();
			writer.close();
		} finally {
			stream.close();
		}
	}

	@Deprecated
	public static void readFromString(String xml, DatabaseRecordDao<?> handler) throws IOException,
			XmlPullParserException {
		XmlPullParser parser = ExportXmlParser.createParserFromString(xml);
		DataReader reader = new DataReader(handler);
		reader.parse(parser);
	}

	public static void readFromFile(File file, DatabaseRecordDao<?> handler) throws IOException, XmlPullParserException {
		InputStream stream = AppHelper.openFileStream(file);
		try {
			XmlPullParser parser = ExportXmlParser.createParser(stream);
			DataReader reader = new DataReader(handler);
			reader.parse(parser);
		} finally {
			stream.close();
		}
	}

	/**
	 * Rebuilds table rows from the "r"/"c" elements: a start tag opens an insert or records a
	 * column name, text sets a value, and the closing "r" executes the insert.
	 */
	private static class DataReader extends XmlPullHandler {
		private DatabaseRecordDao<?> handler;
		private QueryBuilder row;
		private String currentName;
		private Set<String> allowedNames;

		public DataReader(DatabaseRecordDao<?> handler) {
			super();
			this.handler = handler;
			// Kept as a set so onText can check each column name against the table's columns.
			allowedNames = CoreUtils.setOf(handler.getColumnNames());
		}

		@Override
		public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
			// The delete and every insert share one transaction, so if parsing throws,
			// markSuccessful is skipped before endTransaction runs.
			handler.beginTransaction();
			try {
				handler.newDelete().execute();
				super.parse(parser);
				handler.markSuccessful();
			} finally {
				handler.endTransaction();
			}
		}

		@Override
		protected void onStartTag(XmlPullParser xpp) {
			String name = xpp.getName();

			if (name.equals("r")) {
				// Each row gets a fresh insert, and its values accumulate until the matching end
				// tag.
				row = handler.newInsert();
			} else if (name.equals("c")) {
				Map<?, ?> attributes = getAttributes(xpp);
				currentName = (String) attributes.get("n");
			}
		}

		@Override
		protected void onText(XmlPullParser xpp) {
			String text = xpp.getText();
			// Text is ignored before any column name has been seen, and the "id" column is never
			// copied from the file.
			if (currentName == null || currentName.equals("id")) {
				return;
			}
			if (!allowedNames.contains(currentName)) {
				// Columns the table does not know are skipped.
				return;
			}

			row.setColumnValue(currentName, text);
		}

		@Override
		protected void onEndTag(XmlPullParser xpp) {
			String name = xpp.getName();
			if (name.equals("r")) {
				// Executes the insert with the values gathered for this row, then drops it so the
				// next "r" starts clean.
				row.execute();
				row = null;
			}
		}
	}
}
