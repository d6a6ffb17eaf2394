/*
 * Decodes one directory name into a one-character kind and a folder name. The three reserved
 * system names are turned into localized display names, and any other name displays as stored.
 */
package com.elmelia.mbox.folders;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Base64Utils;
import com.elmelia.models.FolderNames;
import com.elmelia.models.FolderType;

/**
 * A directory name of an mbox export: Base64 of "kind|name", where kind '1'
 * marks a system folder and kind '2' a user folder.
 */
public class FolderSegment {

	public char kind;
	public String name;

	/**
	 * Returns null in three cases: decoding throws (the error is tracked first), the decoded text
	 * is shorter than two characters, or its second character is not '|'. Example: decoded
	 * "2|Work" gives kind '2' and name "Work", while "1|" passes with an empty name.
	 */
	public static FolderSegment parse(String segment) {
		String s;
		try {
			s = Base64Utils.decode(segment);
		} catch (RuntimeException e) {
			Track.it(e);
			return null;
		}
		if (s.length() < 2) {
			return null;
		}
		if (s.charAt(1) != '|') {
			return null;
		}
		FolderSegment folderSegment = new FolderSegment();
		folderSegment.kind = s.charAt(0);
		folderSegment.name = s.substring(2);
		return folderSegment;
	}

	/**
	 * Only the name is checked, not the kind, so a user folder stored as "INBOX" also gets the
	 * system display name.
	 */
	public String getDisplayName() {
		if (name.equals("INBOX")) {
			return FolderNames.getFolderNameByPath("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		}
		if (name.equals("ARCHIVE")) {
			return FolderNames.getFolderName(FolderType.Archive);
		}
		if (name.equals("SENT")) {
			return FolderNames.getFolderName(FolderType.Sent);
		}
		return name;
	}
}
