/*
 * Passes each account change event on to the widget host's onAccountChanged.
 */
package com.elmelia.widgethost;

import com.elmelia.UidListener;

class AccountChangedListener implements UidListener {
	final WidgetHostImpl host;

	AccountChangedListener(WidgetHostImpl host) {
		this.host = host;
	}

	@Override
	public void onUid(String account) {
		host.onAccountChanged(account);
	}
}
