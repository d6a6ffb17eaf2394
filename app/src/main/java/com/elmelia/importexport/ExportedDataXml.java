/*
 * Moves a DAO-backed table to and from a flat XML file. writeXml puts one element per row,
 * produced by XmlRowWriter, inside a single root element. The readers hand the parser to
 * XmlRowReader, which replaces the table's contents with the rows in the file.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.elmelia.parsing.MailUtils;
import com.elmelia.plugins.WstxFactories;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import my.javax.xml.stream.XMLOutputFactory;
import my.javax.xml.stream.XMLStreamException;
import my.javax.xml.stream.XMLStreamWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExportedDataXml {

	public static void writeXml(File file, ProviderEntityDao<?> source) throws XMLStreamException, IOException {
		OutputStream stream = MailUtils.openForWrite(file);
		try {
			XMLOutputFactory outputFactory = (XMLOutputFactory) WstxFactories.createOutputFactory();
			XMLStreamWriter writer = outputFactory.createXMLStreamWriter(stream);
			writer.writeStartDocument("utf-8", "1.0");

			writer.writeStartElement("root");
			{
				try {
					List<String> columns = source.getColumns();
					source.baseSelect().readAll(new XmlRowWriter(writer, columns));
				} catch (RuntimeException e) {
					Exceptions.rethrowIfType(e, XMLStreamException.class);
					throw e;
				}
			}
			writer.writeEndElement();

			writer.writeEndDocument();
			writer.flush();
			// Under StAX, XMLStreamWriter.close does not close the underlying output, so the
			// stream is closed separately in finally, on success and on failure.
			writer.close();
		} finally {
			stream.close();
		}
	}

	/**
	 * The file's stream is closed in finally whether parsing succeeds or throws.
	 */
	public static void readXmlFile(File file, ProviderEntityDao<?> target) throws IOException, XmlPullParserException {
		InputStream stream = MailUtils.openForRead(file);
		try {
			XmlPullParser parser = ExportReader.createParser(stream);
			new XmlRowReader(target).parse(parser);
		} finally {
			stream.close();
		}
	}

	@Deprecated
	public static void readXmlString(String content, ProviderEntityDao<?> target) throws IOException, XmlPullParserException {
		XmlPullParser parser = ExportReader.createParserFromText(content);
		new XmlRowReader(target).parse(parser);
	}

}
