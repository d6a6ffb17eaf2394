/*
 * Bus listener that replaces its owning lookup cache's map on each reset event.
 */
package com.elmelia.offline;


class ResetListener implements com.elmelia.ResetListener {

  final AbstractLookupCache owner;

  ResetListener(AbstractLookupCache owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent() {
    owner.resetCache();
  }
}
