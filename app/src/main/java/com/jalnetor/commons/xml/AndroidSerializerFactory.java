/*
 * Supplies XML serializers by delegating each request to Android's Xml.newSerializer.
 */
package com.jalnetor.commons.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

public class AndroidSerializerFactory implements SerializerFactory {
  @Override
  public XmlSerializer create() {
    return Xml.newSerializer();
  }
}
