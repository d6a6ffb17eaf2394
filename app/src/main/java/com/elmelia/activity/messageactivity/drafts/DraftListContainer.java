/*
 * Holds the drafts LinearLayout that DraftsPresenter.initListView sets.
 */
package com.elmelia.activity.messageactivity.drafts;

import android.widget.LinearLayout;

class DraftListContainer {

	public LinearLayout layout;

}
