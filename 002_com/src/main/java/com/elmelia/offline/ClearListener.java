package com.elmelia.offline;

import com.elmelia.InvalidateListener;

/**
 * Drops all cached lookups of the owner when a clear event arrives.
 */
class ClearListener implements InvalidateListener {

  final AbstractLookupCache owner;

  ClearListener(AbstractLookupCache owner) {
    this.owner = owner;
  }

  @Override
  public void onClear() {
    owner.clearCache();
  }
}
