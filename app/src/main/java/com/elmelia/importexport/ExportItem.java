/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package com.elmelia.importexport;

public interface ExportItem {
}
