/*
 * Click handler that calls the fragment's onResumeState for any view it is set on.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

class MessageOptionsClickListener implements View.OnClickListener {
  final MessageFragment fragment;

  MessageOptionsClickListener(MessageFragment aFragment) {
    fragment = aFragment;
  }

  @Override
  public void onClick(View v) {
    fragment.onResumeState();
  }
}
