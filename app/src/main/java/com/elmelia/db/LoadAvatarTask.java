/*
 * One queued avatar load. BitmapLoadQueue orders tasks by getValue(), the id taken at
 * construction, and its worker calls loadAndStore, which fetches the avatar and hands it back to
 * AvatarCache.
 */
package com.elmelia.db;

import android.graphics.Bitmap;

import com.jalnetor.commons.Ids;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.activity.messageslist.TimingCounters;
import com.elmelia.contacts.Contact;
import com.elmelia.contacts.ContactIntents;

public class LoadAvatarTask implements LongProvider {
	private final long requestId = Ids.nextId();

	private Contact request;

	private AvatarCache avatarCache;

	public LoadAvatarTask(Contact request, AvatarCache avatarCache) {
		this.avatarCache = avatarCache;
		this.request = request;
	}

	@Override
	public long getValue() {
		return requestId;
	}

	public void loadAndStore() {
		TimingCounters.timerY.start();
		try {
			Bitmap bitmap = null;
			try {
				bitmap = ContactIntents.getAvatar(request);
			} catch (Exception e) {
				Track.it(e);
			}
			// Null is stored too, so a contact whose load failed is not queued again until the
			// cache is cleared.
			avatarCache.putBitmap(request, bitmap);
		} finally {
			TimingCounters.timerY.stop();
		}
	}
}
