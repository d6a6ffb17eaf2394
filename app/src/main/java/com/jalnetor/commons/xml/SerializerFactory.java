/*
 * Creates XmlPull serializers for callers that don't pick a concrete implementation.
 */
package com.jalnetor.commons.xml;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface SerializerFactory {
  XmlSerializer create() throws XmlPullParserException;
}
