package com.elmelia.mailstore;

import com.jalnetor.commons.utils.CollectionUtils2;
import com.elmelia.sync.KeyFunction;

import java.util.List;
import java.util.Map;

/**
 * A message whose delete waits for the server: its folder path beside the row id (uid and text)
 * and whether it is already gone from the phone.
 */
public class PendingDeleteRecord extends MessageRef {
	public String path;

	/**
	 * The records under their folder paths, each list in the given order.
	 */
	public static Map<String, List<PendingDeleteRecord>> groupByFolder(List<PendingDeleteRecord> records) {
		return CollectionUtils2.groupBy(records, new KeyFunction<PendingDeleteRecord>() {
			@Override
			public String keyOf(PendingDeleteRecord record) {
				return record.path;
			}
		});
	}

	public static String[] toUids(List<PendingDeleteRecord> records) {
		String[] result = new String[records.size()];
		for (int i = 0; i < result.length; ++i) {
			result[i] = records.get(i).text;
		}
		return result;
	}
}
