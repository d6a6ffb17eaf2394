// Stand-in for the OneDrive (Live Connect) SDK's LiveOperation, which no registry serves: the
// JSON reply of one request.
package com.microsoft.live;

import org.json.JSONObject;

public class LiveOperation {
	private final JSONObject result;

	LiveOperation(JSONObject result) {
		this.result = result;
	}

	public JSONObject getResult() {
		return result;
	}
}
