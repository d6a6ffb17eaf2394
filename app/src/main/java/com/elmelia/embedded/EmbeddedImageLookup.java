/*
 * Callback contract that resolves an image URI into an attachment holder.
 */
package com.elmelia.embedded;

import android.net.Uri;

import com.elmelia.holders.Holder;
import com.elmelia.models.Attachment2;

public interface EmbeddedImageLookup {
	void lookup(Uri uri, Holder<Attachment2> attr);
}
