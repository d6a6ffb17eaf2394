/*
 * Shared file names for one export set: the main XML, the spam lists, the training data and the
 * embedded-images zip.
 */
package com.elmelia.importexport;

public interface ExportFileNames {
	static final String mainFileName = "main.xml";
	static final String blackWhiteListsFileName = "black-white-lists.xml";
	static final String trainingDataFileName = "training-data.xml";
	static final String embeddedImagesFileName = "embedded_images.zip";
}
