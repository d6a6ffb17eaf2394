/*
 * Activity helper bound to MdActivity; getActionBar returns the activity's ActionBarWrapper.
 */
package com.elmelia;

import com.jalnetor.activity.ActionBarActivityHelper;
import com.jalnetor.commons.actionbar.ActionBarWrapper;
import com.elmelia.activity.MdActivity;

public class MdActionBarActivity extends ActionBarActivityHelper<MdActivity> {
	public ActionBarWrapper getActionBar() {
		return getActivity().getActionBarWrapper();
	}
}
