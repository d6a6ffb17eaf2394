/*
 * Row callback used by writeXml to write each cursor row as an "r" element with one "c" element
 * per column, the "n" attribute naming the column. readString is called once per listed column, in
 * list order, with no name, so the list's order has to match the cursor's columns.
 */
package com.elmelia.importexport;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

import java.util.List;

import my.javax.xml.stream.XMLStreamException;
import my.javax.xml.stream.XMLStreamWriter;

class XmlRowWriter implements RowReader<Object> {

	private final XMLStreamWriter writer;
	private final List columns;

	XmlRowWriter(XMLStreamWriter writer, List columns) {
		this.writer = writer;
		this.columns = columns;
	}

	@Override
	public Object read(Cursor c) {
		try {
			CursorReader r = new CursorReader(c);
			writer.writeStartElement("r");
			for (String column : (List<String>) columns) {
				String value = r.readString();
				// Null values are omitted entirely, so on import that column is simply not set for
				// the row.
				if (value == null) {
					continue;
				}

				writer.writeStartElement("c");
				{
					writer.writeAttribute("n", column);
					writer.writeCharacters(value);
				}
				writer.writeEndElement();
			}
			writer.writeEndElement();
			// Nothing is collected; the output goes only to the writer.
			return null;
		} catch (XMLStreamException e) {
			// read cannot declare the checked exception, so it is wrapped; writeXml unwraps it
			// through Exceptions.rethrowIfType.
			throw new RuntimeException(e);
		}
	}

}
