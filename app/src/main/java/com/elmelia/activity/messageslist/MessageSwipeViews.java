/*
 * Plain holder for the left, center and right views of a row.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

class MessageSwipeViews {
    View leftView;
    View centerView;
    View rightView;
}
