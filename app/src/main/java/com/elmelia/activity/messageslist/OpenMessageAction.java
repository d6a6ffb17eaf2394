/*
 * Opens the messages host activity for the fragment's account. It first resets the fragment's
 * folder state through CommonHelper, then builds the host intent with a fixed id string and title,
 * adds a crouton message extra and starts it.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.content.Intent;

import com.elmelia.Strings;
import com.elmelia.codecs.CommonHelper;

class OpenMessageAction implements OpenHostListener {
	final MessagesListFragment owner;

	OpenMessageAction(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onOpen() {
		CommonHelper.resetFolder(owner.args.account, owner.args.folder);

		Context context = owner.getHostContext();

		Intent intent = MessagesHostActivity.createIntent(context,
				owner.args.account, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", Strings.hostTitle(), false);
		intent.putExtra("Crouton", Strings.croutonMessage());

		context.startActivity(intent);
	}
}
