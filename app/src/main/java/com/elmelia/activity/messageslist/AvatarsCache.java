/*
 * A lazily created singleton that turns a key into a circular avatar drawable. getDrawable creates
 * an entry for a new key and loads it at once: a contact from AppHelper.getMessageSummary, then a
 * bitmap from photoCache, which becomes a PhotoRequest queued in pendingPhotos before the
 * LatchLoop is signalled. Each loop step takes one request, builds the circle drawable, stores it
 * on the entry and fires OnRefreshListener2.onRefresh so views ask again; until then the key
 * yields null. A photo cache change reloads every entry. The instance monitor guards avatars,
 * pendingPhotos has its own, and where both are held the instance monitor comes first.
 */
package com.elmelia.activity.messageslist;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.ui.LazyValue;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.contacts.Contact;
import com.elmelia.db.AvatarCache;
import com.elmelia.drafts.LatchLoop;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;

import java.util.Map;

public class AvatarsCache {
    private static LazyValue<AvatarsCache> instance = new LazyValue<AvatarsCache>() {
        @Override
        protected AvatarsCache create() {
            return createAvatarsCache();
        }

        protected AvatarsCache createAvatarsCache() {
            return new AvatarsCache();
        }
    };

    private EventBus2 changes;
    private Map<String, AvatarEntry> avatars;
    /**
     * Keyed by avatar key, so a second request for the same key replaces one that has not been
     * processed yet.
     */
    private Map<String, PhotoRequest> pendingPhotos;
    private AvatarCache photoCache;
    private LatchLoop photoListener;

    private AvatarsCache() {
        changes = CommonHelpers.newEventBus();
        avatars = CommonHelpers.newHashMap();
        pendingPhotos = CommonHelpers.newHashMap();

        // The runnable given here is what leads to onPhotoCacheChanged.
        photoCache = AppHelper.subscribeAndRun(changes,
                new Runnable() {
                    @Override
                    public void run() {
                        onPhotoCacheChanged();
                    }
                });

        photoListener = new LatchLoop() {
            @Override
            public void step() {
                processNextPhoto();
            }
        };

        // The loop is started before the instance is handed out, so the first signal from
        // getDrawable has a loop to wake.
        photoListener.start();
    }

    public static AvatarsCache getInstance() {
        return instance.get();
    }

    private void applyPhoto(PhotoRequest request) {
        TimingCounters.photoUpdateTimer.start();
        try {
            // The drawable is stored under the same monitor getDrawable reads it under.
            synchronized (this) {
                AvatarEntry e = avatars.get(request.key);
                if (e != null) {
                    e.drawable = request.drawable;
                }
            }
            // Fired after the monitor is released, so listeners run without holding it.
            notifyAvatarsChanged();
        } finally {
            TimingCounters.photoUpdateTimer.stop();
        }
    }

    private void loadAvatar(AvatarEntry entry) {
        TimingCounters.avatarLoadTimer.start();
        try {
            // A null or empty key leaves the entry with no drawable; a photo cache change only
            // comes back here and returns again.
            if (CommonHelpers.isNullOrEmptyString(entry.key)) {
                return;
            }

            Contact contact = AppHelper.getMessageSummary(entry.key);
            if (contact == null) {
                return;
            }

            // Runs on the thread that called getDrawable or onPhotoCacheChanged, inside the
            // instance monitor; only building the drawable is left to the loop.
            Bitmap bitmap = photoCache.getBitmap(contact, null);
            if (bitmap != null) {
                PhotoRequest request = new PhotoRequest();
                request.key = entry.key;
                request.bitmap = bitmap;
                request.cache = this;
                // The lock on pendingPhotos is taken while the caller already holds the instance
                // monitor.
                synchronized (pendingPhotos) {
                    pendingPhotos.put(request.key, request);
                }
                photoListener.signal();
            }
        } finally {
            TimingCounters.avatarLoadTimer.stop();
        }
    }

    private static class AvatarEntry {
        public String key;
        public Bitmap bitmap;
        public Drawable drawable;
    }

    /**
     * cache points back at the instance that queued the request, set in loadAvatar.
     */
    private static class PhotoRequest {
        public String key;
        public Bitmap bitmap;
        public AvatarsCache cache;
        public Drawable drawable;
    }

    private void decodePhoto(PhotoRequest request) {
        TimingCounters.photoDecodeTimer.start();
        try {
            // loadAvatar queues a request only after a non-null bitmap check.
            if (request.bitmap == null) {
                throw new UnexpectedException();
            }
            request.drawable = AppHelper.createCircleDrawable(request.bitmap);
        } finally {
            TimingCounters.photoDecodeTimer.stop();
        }
        // Outside the decode timer, so photoUpdateTimer measures applying alone.
        request.cache.applyPhoto(request);
    }

    private PhotoRequest takePendingPhoto() {
        synchronized (pendingPhotos) {
            Map.Entry<String, PhotoRequest> entry = AppHelper.removeFirstEntry(pendingPhotos);
            if (entry == null) {
                return null;
            }
            return entry.getValue();
        }
    }

    public Drawable getDrawable(String key) {
        TimingCounters.avatarLookupTimer.start();
        try {
            synchronized (this) {
                AvatarEntry e = null;
                // An entry whose load found nothing stays in the map with a null drawable, so
                // later calls skip the load and return null until onPhotoCacheChanged reloads it.
                if (avatars.containsKey(key)) {
                    e = avatars.get(key);
                } else {
                    // For a new key, this call itself returns null because the drawable is only
                    // set later by the loop.
                    e = new AvatarEntry();
                    e.key = key;
                    avatars.put(key, e);
                    loadAvatar(e);
                }
                return e.drawable;
            }
        } finally {
            TimingCounters.avatarLookupTimer.stop();
        }
    }

    protected void onPhotoCacheChanged() {
        Track.me("Avatar", "AvatarsCache.onPhotoCacheChanged()");
        synchronized (this) {
            // Reloads every known entry, queueing new requests for those whose bitmap is now
            // found.
            for (AvatarEntry e : avatars.values()) {
                loadAvatar(e);
            }
        }
        // Views are refreshed once here, and again each time a queued photo is applied.
        notifyAvatarsChanged();
    }

    public void notifyAvatarsChanged() {
        CommonHelpers.getService(OnRefreshListener2.class).onRefresh();
    }

    protected void processNextPhoto() {
        // Null when nothing is queued, and the step ends without work.
        PhotoRequest request = takePendingPhoto();
        if (request == null) {
            return;
        }
        decodePhoto(request);
    }
}
