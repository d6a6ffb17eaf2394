package com.elmelia.second;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;

/*
 * Groups messages by folder where they have physical copy.
 */

class MessageGroup {

	/**
	 * Filled in parallel by groupByFolder, so index i of uids and serverUids refers to one
	 * message.
	 */
	public String folder;
	public List<String> uids = CollectionUtils.newArrayList();
	public List<String> serverUids = CollectionUtils.newArrayList();

}
