/*
 * Decides whether a message's web images load on their own. Either constructor works out autoShow
 * (the second from the preference only, the first also trusting the first sender) and calls apply,
 * which either calls onImagesUnblocked or shows or hides the localImages view. Because this runs
 * inside the constructor, onImagesUnblocked can run before any subclass field initializers.
 */
package com.elmelia;

import android.view.View;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.MessageAddresses;
import com.jalnetor.commons.utils.RegexUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.Preferences;
import com.elmelia.helpers.AppHelper;
import com.elmelia.parsing.MailUtils;

import java.util.List;
import java.util.regex.Pattern;

public abstract class WebImageAutoLoader {

	/**
	 * The opening bracket must match exactly, while img matches in any case and needs following
	 * whitespace.
	 */
	private static final Pattern IMG_TAG = Pattern.compile("<(?i)img\\s+");

	public WebImageAutoLoader(String []senders, String html, View localImages, List<Attachment2> attachments) {
		boolean autoShow = shouldAutoShow( senders );
		apply(html, localImages, autoShow, attachments);
	}

	public WebImageAutoLoader(String html, View localImages, List<Attachment2> attachments) {
		boolean autoShow = autoShowEnabled();
		apply(html, localImages, autoShow, attachments);
	}

	private boolean shouldAutoShow(String[] senders) {
		// Only the first sender is checked, and only when autoShow is off.
		return autoShowEnabled() || ( !CommonUtils.isEmpty(senders) && hasImageHost(senders[0]) );
	}

	private boolean autoShowEnabled() {
		return Preferences.loadCopy().autoShowWebImages;
	}

	private void apply(String html, View localImages, boolean autoShow, List<Attachment2> attachments) {
		boolean attachedImagesPresents = false;
		for (Attachment2 a : attachments) {
			// Any attachment that is not local counts, so one remote attachment keeps the view
			// visible.
			if (!a.local) {
				attachedImagesPresents = true;
			}
		}
		
		if (autoShow) {
			onImagesUnblocked();
		} else if (isOverCacheLimit(html) || attachedImagesPresents) {
			MailUtils.setVisible(localImages, true);
		} else {
			MailUtils.setVisible(localImages, false);
			// On SDK level 19 only, images are unblocked even though nothing needs loading.
			if ( AppVersion.getSdkVersion() == 19 ) {
				onImagesUnblocked();
			}
		}
	}

	private boolean isOverCacheLimit(String html) {
		if (CommonUtils.isNullOrEmpty(html)) {
			return false;
		} else {
			int count = RegexUtils.countMatches(html, IMG_TAG);
			int cached = MailUtils.countOccurrences(html, String.format("content://%s", AppHelper.getAppAuthority()));
			// Example: 3 img tags and 2 occurrences of the content URI prefix gives 3 > 2, so
			// true; the prefix is counted anywhere in the html, not only inside img tags.
			return count > cached;
		}
	}

	private boolean hasImageHost(String sender) {
		String a = MessageAddresses.extractEmailAddress(sender);
		return ServiceLocator.get(TrustedSendersCache.class).isTrusted(a);
	}

	protected abstract void onImagesUnblocked();

}
