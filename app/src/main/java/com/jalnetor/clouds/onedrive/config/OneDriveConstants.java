/*
 * Shared OneDrive constants: the scope list requested when the auth client initializes, the home
 * folder path, and key strings for user, item, album, photo, time and error fields.
 */
package com.jalnetor.clouds.onedrive.config;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;

public interface OneDriveConstants {
	/**
	 * OneDriveEntity.getAuthClient passes this list to LiveAuthClient.initialize.
	 * wl.offline_access asks for a refresh token, so a stored session can be restored without a
	 * new sign-in.
	 */
	List<String> SCOPES = CollectionUtils.asList(new String[] { "wl.offline_access", "wl.skydrive", "wl.skydrive_update" });

	/**
	 * Path of the user's root drive folder.
	 */
	String HOME_FOLDER = "me/skydrive";

	String IS_FRIEND = "is_friend";
	String USER_ID = "user_id";
	String EMAIL_HASHES = "email_hashes";
	String FIRST_NAME = "first_name";
	String LAST_NAME = "last_name";
	String NAME = "name";
	String GENDER = "gender";
	String LOCALE = "locale";
	String ID = "id";
	String SUBSCRIPTION_LOCATION = "subscription_location";
	String LOCATION = "location";

	String DATA = "data";
	String TYPE = "type";
	String FOLDER = "folder";
	String PARENT_ID = "parent_id";

	String FROM = "from";

	String IS_FAVORITE = "is_favorite";
	String LINK = "link";

	String SIZE = "size";
	String IS_DEFAULT = "is_default";
	String ALBUM = "album";
	String SOURCE = "source";
	String MESSAGE = "message";
	String CREATED_TIME = "created_time";
	String UPDATED_TIME = "updated_time";
	String DESCRIPTION = "description";

	/**
	 * Key strings for error replies and permissions.
	 */
	String ERROR = "error";
	String CODE = "code";
	String PERMISSIONS = "permissions";
}
