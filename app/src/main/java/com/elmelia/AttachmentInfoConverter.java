/*
 * Turns stored attachment records into SearchTerm2 objects, one per record and in the same order;
 * an empty list yields an empty array.
 */
package com.elmelia;

import com.elmelia.helpers.FolderNames;
import com.elmelia.storage.AttachmentRecord;

import java.util.List;

public class AttachmentInfoConverter {
    public static SearchTerm2[] toAttachmentInfos(List<AttachmentRecord> attachmentRecords) {
        SearchTerm2[] result = new SearchTerm2[attachmentRecords.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = toAttachmentInfo(attachmentRecords.get(i));
        }
        return result;
    }

    private static SearchTerm2 toAttachmentInfo(AttachmentRecord attachment) {
        SearchTerm2 info = new SearchTerm2();
        info.mimeType = attachment.mimeType;
        info.uri = attachment.uri;
        info.size = attachment.size;
        // The label falls back to Strings.unnamedFolderLabel when the record's name is empty;
        // otherwise the record's own label field is copied.
        if (FolderNames.isEmpty(attachment.name)) {
            info.label = Strings.unnamedFolderLabel();
        } else {
            info.label = attachment.label;
        }
        info.name = attachment.name;
        return info;
    }
}
