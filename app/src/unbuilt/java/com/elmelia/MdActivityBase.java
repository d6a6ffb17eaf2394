/*
 * ActivityHelper typed to MdActivity, with no members of its own.
 */
package com.elmelia;

import com.jalnetor.activity.ActivityHelper;
import com.elmelia.activity.MdActivity;

public class MdActivityBase extends ActivityHelper<MdActivity> {
}
