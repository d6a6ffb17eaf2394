package com.elmelia.offline;

import com.elmelia.mbox.ResetCallback;

/**
 * Replaces the owner's cache on reset, with the same effect as a clear.
 */
class ResetListener implements ResetCallback {

  final AbstractLookupCache owner;

  ResetListener(AbstractLookupCache owner) {
    this.owner = owner;
  }

  @Override
  public void onReset() {
    owner.resetCache();
  }
}
