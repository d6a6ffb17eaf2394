/*
 * Provider entry filled by AutoConfigParser; both server lists start empty and grow as server
 * elements close.
 */
package com.elmelia.autoconfig;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

public class ProviderConfig {

	public String domain;
	public String displayName;
	public String displayShortName;
	public List<ServerConfig> incomingServers = CommonHelpers.newArrayList();
	public List<ServerConfig> outgoingServers = CommonHelpers.newArrayList();
}
