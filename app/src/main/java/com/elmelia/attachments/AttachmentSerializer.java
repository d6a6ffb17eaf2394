package com.elmelia.attachments;

import android.os.Bundle;

import com.elmelia.models.Attachment2;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts attachments into a Bundle for the compose screen's "ComposeAttachments" extra: one Bundle
 * per attachment under "array", with the keys that download.AttachmentBundles reads back.
 */
public class AttachmentSerializer {

	public static Bundle serialize(List<Attachment2> attachments) {
		ArrayList<Bundle> bundles = new ArrayList<Bundle>();
		for (Attachment2 attachment : attachments) {
			Bundle bundle = new Bundle();
			bundle.putString("contentType", attachment.contentType);
			bundle.putString("contentUrl", attachment.contentUri);
			bundle.putString("cid", attachment.contentId);
			bundle.putString("fileName", attachment.fileName);
			bundles.add(bundle);
		}
		Bundle result = new Bundle();
		result.putParcelableArrayList("array", bundles);
		return result;
	}
}
