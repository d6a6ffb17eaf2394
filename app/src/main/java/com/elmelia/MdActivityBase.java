/*
 * Activity part bound to MdActivity that adds no behaviour of its own.
 */
package com.elmelia;

import com.jalnetor.activity.ActivityPart;
import com.elmelia.activity.MdActivity;

public class MdActivityBase extends ActivityPart<MdActivity> {
    public MdActivityBase() {
    }
}
