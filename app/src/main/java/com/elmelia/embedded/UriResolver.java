package com.elmelia.embedded;

import android.net.Uri;

import com.elmelia.ad.ValueHolder;
import com.elmelia.models.Attachment2;

/**
 * Asked on a screen's bus which of the shown message's parts an embedded image URI names; a
 * listener that knows it sets result.value.
 */
public interface UriResolver {
	void resolve(Uri uri, ValueHolder<Attachment2> result);
}
