/*
 * Empty marker type; the export list shows it as a section header row.
 */
package com.elmelia.mbox;

public class ExportSectionHeader {

}
