/*
 * Holds the item ids from one batch of Exchange pull-notification events, one list per event kind,
 * as EwsSynchronizer.toChanges sorts them.
 */
package com.elmelia.sync;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;

import microsoft.exchange.webservices.data.ItemId;

public class EventBatch {
  public List<ItemId> copiedIds = CollectionUtils.newList();
  public List<ItemId> createdIds = CollectionUtils.newList();
  public List<ItemId> deletedIds = CollectionUtils.newList();
  public List<ItemId> modifiedIds = CollectionUtils.newList();
  public List<ItemId> newMailIds = CollectionUtils.newList();
}
