/*
 * Decodes Base64 directory names of the form "<type>|<name>" into a type character and a folder
 * name, and maps the three system names to localized display names.
 */
package com.elmelia.mbox.folders;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Base64Utils;
import com.elmelia.models.FolderNames;
import com.elmelia.models.FolderType;

public class FolderName {
    // '1' marks a system folder, '2' a user folder
    public char type;
    public String name;

    /**
     * Returns null when decoding throws a RuntimeException, when the text is shorter than two
     * characters, or when the second character is not '|'; e.g. "2|Work" gives type '2' and name
     * "Work", while "1|" gives an empty name.
     */
    public static FolderName parse(String folderName) {
        String text;
        try {
            text = Base64Utils.decode(folderName);
        } catch (RuntimeException e) {
            Track.it(e);
            return null;
        }

        if (text.length() < 2)
            return null;

        if (text.charAt(1) != '|')
            return null;

        FolderName fi = new FolderName();
        fi.type = text.charAt(0);
        fi.name = text.substring(2);
        return fi;
    }

    public String displayName() {
        // The check looks at the name only, so the type character plays no part in choosing the
        // display name.
        if (name.equals("INBOX")) {
            return FolderNames.getFolderName("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
        } else if (name.equals("ARCHIVE")) {
            return FolderNames.getFolderNameForType(FolderType.Archive);
        } else if (name.equals("SENT")) {
            return FolderNames.getFolderNameForType(FolderType.Sent);
        }

        return name;
    }
}
