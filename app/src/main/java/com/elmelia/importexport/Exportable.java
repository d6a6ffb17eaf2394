package com.elmelia.importexport;

/**
 * Marks entities that are exported to XML.
 */
public interface Exportable {

}
