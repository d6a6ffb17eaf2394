/*
 * Reacts to folder count changes. Only when the event's account equals the owner's key does it
 * invalidate that folder's cached lookups.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.tracking.FolderCountListener;

class KeyChangeListener implements FolderCountListener {

  final AbstractLookupCache owner;

  KeyChangeListener(AbstractLookupCache owner) {
    this.owner = owner;
  }

  @Override
  public void onFolderCountChanged(String accountEmail, String folder) {
    if (CollectionUtils.equal(accountEmail, owner.key)) {
      owner.onKeyChanged(folder);
    }
  }
}
