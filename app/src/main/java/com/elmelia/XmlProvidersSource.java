/*
 * Declares one method, xml_providers, which returns an int.
 */
package com.elmelia;

public interface XmlProvidersSource {
	int xml_providers();
}
