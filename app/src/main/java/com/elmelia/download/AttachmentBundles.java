/*
 * Converts a list of attachments into an Android Bundle and back, so the list can travel wherever
 * a Bundle is accepted. toBundle turns each attachment into its own Bundle and stores them as a
 * parcelable list under the key "array". fromBundle reads that list back and rebuilds each
 * attachment field by field.
 */
package com.elmelia.download;

import android.os.Bundle;
import android.os.Parcelable;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.models.Attachment2;

import java.util.ArrayList;
import java.util.List;

public class AttachmentBundles {

	/**
	 * A null list returns null, while an empty list yields a Bundle holding an empty array.
	 */
	public static Bundle toBundle(List<Attachment2> attachments) {
		if (attachments != null) {
			ArrayList<Bundle> bundles = new ArrayList<Bundle>();

			for (Attachment2 attachment : attachments) {
				Bundle bundle = attachmentToBundle(attachment);
				bundles.add(bundle);
			}

			Bundle a = new Bundle();
			a.putParcelableArrayList("array", bundles);
			return a;
		}

		return null;
	}

	/**
	 * A null bundle gives an empty list rather than null, so passing the output of toBundle(null)
	 * back in yields an empty list.
	 */
	public static List<Attachment2> fromBundle(Bundle bundle) {
		List<Attachment2> attachments = CollectionUtils.newList();
		if (bundle != null) {
			ArrayList<Parcelable> items = bundle.getParcelableArrayList("array");
			for (Parcelable pb : items) {
				Attachment2 attachment = bundleToAttachment((Bundle) pb);
				attachments.add(attachment);
			}
		}

		return attachments;
	}

	/**
	 * Only these five fields survive the round trip. Message, stream and the others are dropped.
	 * encrypted is stored under the key "isHidden".
	 */
	private static Bundle attachmentToBundle(Attachment2 a) {
		Bundle bundle = new Bundle();
		bundle.putString("contentType", a.contentType);
		bundle.putString("contentUrl", a.contentUri);
		bundle.putString("cid", a.contentId);
		bundle.putString("fileName", a.fileName);
		bundle.putBoolean("isHidden", a.encrypted);
		return bundle;
	}

	private static Attachment2 bundleToAttachment(Bundle bundle) {
		Attachment2 a = new Attachment2();
		a.contentType = bundle.getString("contentType");
		a.contentUri = bundle.getString("contentUrl");
		a.contentId = bundle.getString("cid");
		a.fileName = bundle.getString("fileName");
		a.encrypted = bundle.getBoolean("isHidden");
		return a;
	}
}
