/*
 * Stores each OneDrive account as one preference value: the token and the comma-joined cookies,
 * encoded by ThreeDigitLengthCodec under the account's key. Loading decodes that pair and rebuilds
 * the account, taking the email from the key after its prefix.
 */
package com.jalnetor.clouds.onedrive;

import com.jalnetor.clouds.CloudPreference;
import com.jalnetor.clouds.entities.CloudAccount;
import com.jalnetor.clouds.onedrive.config.OneDriveKeys;
import com.jalnetor.clouds.onedrive.entity.OneDriveCloudAccount;
import com.jalnetor.clouds.utils.common.AccountSerializer;
import com.jalnetor.clouds.utils.common.ThreeDigitLengthCodec;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.List;

public class OneDrivePreference extends CloudPreference {
	public OneDrivePreference() {
		super("OneDrive", 3);
	}

	@Override
	protected String getPreferenceName() {
		return OneDriveKeys.PreferenceName;
	}

	@Override
	public void saveAccount(CloudAccount account) {
		OneDriveCloudAccount account2 = (OneDriveCloudAccount) CollectionUtils.nonNull(account);
		AccountSerializer serializer = createSerializer();
		// A comma inside a cookie splits it on load; for example, token t with cookies a and b is
		// saved from t and "a,b" and loads back as the set {a, b}.
		String str = StringUtils.join(account2.cookies, ",");
		String value = serializer.encode(account2.token, str);
		String key = getAccountKey(account);
		saveValue(key, value);
		commit();
	}

	@Override
	protected CloudAccount loadAccount(AccountSerializer serializer, String prefix, String key) {
		List<String> decoded = serializer.decode(getKey(key));
		OneDriveCloudAccount info;
		// When nothing is stored or decoded, null is returned, meaning there is no account.
		if (CollectionUtils.isEmpty(decoded)) {
			info = null;
		} else {
			// stored values are the token followed by the comma-joined cookies
			String email = key.substring(prefix.length());
			String token = decoded.get(0);
			// Needs at least two decoded values.
			String str = decoded.get(1);
			info = new OneDriveCloudAccount(email);
			info.token = token;
			info.cookies = CollectionUtils.toSet(StringUtils.split(str, ","));
		}
		return info;
	}

	@Override
	protected AccountSerializer createSerializer() {
		return new ThreeDigitLengthCodec();
	}
}
