/*
 * Reacts to flag changes in one specific folder by dropping cached message lists and invalidating
 * widgets, for both the changed account and the combined inbox key.
 */
package com.elmelia.widgethost;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.offline.FlagChangeListener;
import com.elmelia.widget.api.WidgetInvalidator;

import javax.mail.Flags;

class CombinedInboxFlagListener implements FlagChangeListener {
	final WidgetHostImpl host;

	CombinedInboxFlagListener(WidgetHostImpl host) {
		this.host = host;
	}

	@Override
	public void onFlagsChanged(String account, String folder, String[] uids, Flags.Flag flag, boolean value) {
		// Only the folder is tested; a null folder never matches the constant, and uids, flag and
		// value are ignored.
		if (CollectionUtils.equalsOrBothNull((Object) folder, (Object) "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}")) {
			host.messageListCache.remove(account);
			// Clearing the "combined-inbox@" entry as well means the merged list is rebuilt along
			// with the account's own.
			host.messageListCache.remove("combined-inbox@");
			host.eventDispatcher.getSyncPublisher(WidgetInvalidator.class).invalidate(account);
			host.eventDispatcher.getSyncPublisher(WidgetInvalidator.class).invalidate("combined-inbox@");
		}
	}
}
