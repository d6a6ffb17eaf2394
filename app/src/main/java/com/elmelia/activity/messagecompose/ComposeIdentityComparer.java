/*
 * Pair predicate that treats two Attachment2 objects as equal when their id, contentId, content
 * URI string, content type, file name and bookmark id all match. ComposeHelper uses it to compare
 * attachment item lists.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.PairPredicate;
import com.elmelia.models.Attachment2;

class ComposeIdentityComparer implements PairPredicate<Attachment2> {
	@Override
	public boolean isEqual(Attachment2 a, Attachment2 b) {
		// The int ids are boxed so they go through the same CommonUtils.equal as the string
		// fields. The && chain stops at the first field that differs.
		return CommonUtils.equal(Integer.valueOf(a.id), Integer.valueOf(b.id)) &&
				CommonUtils.equal(a.contentId, b.contentId) &&
				CommonUtils.equal(a.contentUriString, b.contentUriString) &&
				CommonUtils.equal(a.contentType, b.contentType) &&
				CommonUtils.equal(a.fileName, b.fileName) &&
				CommonUtils.equal(Integer.valueOf(a.bookmarkId), Integer.valueOf(b.bookmarkId));
	}
}
