/*
 * Listener that empties its owning lookup cache whenever the bus runs it.
 */
package com.elmelia.offline;

import com.elmelia.mbox.Listener;

class ClearListener implements Listener {

  final AbstractLookupCache owner;

  ClearListener(AbstractLookupCache owner) {
    this.owner = owner;
  }

  @Override
  public void execute() {
    owner.clearCache();
  }
}
