/*
 * Reads a theme's Icons attributes into one public resource-id field and one Drawable field per
 * icon, tinting each drawable when a color is given. Every constructor leads to the (Theme,
 * Integer) one, which reads all ids first, then loads each drawable through getDrawable, and
 * recycles the TypedArray in finally. Loaded drawables live in a static cache keyed by resource id
 * and tint color and shared by all instances, so building ThemeIcons again with the same color
 * reuses the objects already loaded. An attribute the theme leaves unset gives an id of 0 and a
 * null drawable.
 */
package com.elmelia;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.collections.BiKeyMap;
import com.elmelia.helpers.AppHelper;

public class ThemeIcons {
	/**
	 * Two-key map from (resource id, tint color or null) to the loaded Drawable; static, so every
	 * instance on every thread shares it, and getDrawable guards it by synchronizing on the map
	 * itself. Nothing in this class removes entries.
	 */
	private static BiKeyMap<Integer, Integer, Drawable> cache;
	
	static {
		// Built once at class initialisation, before any constructor can run.
		cache = AppHelper.createTripleMap();
	}

	/**
	 * Resource ids resolved from the theme, one field per Icons attribute; 0 means the theme left
	 * that attribute unset. Each id feeds the Drawable field with the same stem below, e.g. addId
	 * gives addIcon.
	 */
	public int addId;
	public int addBookmarkId;
	public int addAccountId;
	public int addFolderId;
	public int removeId;
	public int editId;
	public int searchId;
	public int spellId;
	public int sendId;
	public int refreshId;
	public int filterId;
	public int chooseFolderId;
	public int composeId;
	public int recoverId;
	public int spamId;
	public int moveId;
	public int moveBetweenAccountsId;
	public int deleteId;
	public int markAsReadId;
	public int markAsUnreadId;
	public int setFlagId;
	public int clearFlagId;
	public int selectAllId;
	public int filterAppliedId;
	public int expanderGroupId;
	public int languageId;
	public int printId;
	public int infoId;
	public int importanceId;
	public int upId;
	public int downId;
	public int fullscreenId;
	public int replyId;
	public int overflowId;
	public int highlightRowsId;
	public int clearFormattingId;
	public int checkboxId;
	public int checkboxPlacementId;
	public int helpId;
	/**
	 * IconProvider reads lockId, smallPaperClipId and flagId and loads its own untinted copies
	 * through AppHelper instead of using the drawables held here.
	 */
	public int lockId;
	public int smallPaperClipId;
	public int smallScheduleId;
	public int icScheduleEditId;
	public int flagId;
	public int drawerId;
	public int overflowSmallId;
	public int nextId;
	public int offlineFolderId;
	public int subscribedFolderId;
	public int icSettingsAboutId;
	public int icSettingsAdvancedId;
	public int icSettingsAntispamId;
	public int icSettingsBackupId;
	public int icSettingsComposeId;
	public int icSettingsCopyrightId;
	public int icSettingsEncryptionId;
	public int icSettingsGeneralId;
	public int icSettingsGlobalId;
	public int icSettingsGroupId;
	public int icSettingsLicensingId;
	public int icSettingsMessagelistId;
	public int icSettingsMessagescreenId;
	public int icSettingsNotificationsId;
	public int icSettingsPortId;
	public int icSettingsPreloadId;
	public int icSettingsTransparentId;
	public int icSettingsFoldersId;
	public int icSettingsDatabaseId;
	public int icActionSaneboxId;
	public int icPasswordHideId;
	public int icPasswordShowId;
	/**
	 * Drawables for the ids above, null where the id is 0; tinted when a color was passed, plain
	 * mutated copies otherwise. They come from the shared cache, so instances built with the same
	 * color hold the very same objects, and a change to one (bounds, alpha, tint) is seen through
	 * every holder.
	 */
	public Drawable addIcon;
	public Drawable addBookmarkIcon;
	public Drawable addAccountIcon;
	public Drawable addFolderIcon;
	public Drawable removeIcon;
	public Drawable editIcon;
	public Drawable searchIcon;
	public Drawable spellIcon;
	public Drawable sendIcon;
	public Drawable refreshIcon;
	public Drawable filterIcon;
	public Drawable chooseFolderIcon;
	public Drawable composeIcon;
	public Drawable recoverIcon;
	public Drawable spamIcon;
	public Drawable moveIcon;
	public Drawable moveBetweenAccountsIcon;
	public Drawable deleteIcon;
	public Drawable markAsReadIcon;
	public Drawable markAsUnreadIcon;
	public Drawable setFlagIcon;
	public Drawable clearFlagIcon;
	public Drawable selectAllIcon;
	public Drawable filterAppliedIcon;
	public Drawable expanderGroupIcon;
	public Drawable languageIcon;
	public Drawable printIcon;
	public Drawable infoIcon;
	public Drawable importanceIcon;
	public Drawable upIcon;
	public Drawable downIcon;
	public Drawable fullscreenIcon;
	public Drawable replyIcon;
	public Drawable overflowIcon;
	public Drawable highlightRowsIcon;
	public Drawable clearFormattingIcon;
	public Drawable checkboxIcon;
	public Drawable checkboxPlacementIcon;
	public Drawable helpIcon;
	public Drawable lockIcon;
	public Drawable smallPaperClipIcon;
	public Drawable smallScheduleIcon;
	public Drawable icScheduleEditIcon;
	public Drawable flagIcon;
	public Drawable drawerIcon;
	public Drawable overflowSmallIcon;
	public Drawable nextIcon;
	public Drawable offlineFolderIcon;
	public Drawable subscribedFolderIcon;
	public Drawable icSettingsAboutIcon;
	public Drawable icSettingsAdvancedIcon;
	public Drawable icSettingsAntispamIcon;
	public Drawable icSettingsBackupIcon;
	public Drawable icSettingsComposeIcon;
	public Drawable icSettingsCopyrightIcon;
	public Drawable icSettingsEncryptionIcon;
	public Drawable icSettingsGeneralIcon;
	public Drawable icSettingsGlobalIcon;
	public Drawable icSettingsGroupIcon;
	public Drawable icSettingsLicensingIcon;
	public Drawable icSettingsMessagelistIcon;
	public Drawable icSettingsMessagescreenIcon;
	public Drawable icSettingsNotificationsIcon;
	public Drawable icSettingsPortIcon;
	public Drawable icSettingsPreloadIcon;
	public Drawable icSettingsTransparentIcon;
	public Drawable icSettingsFoldersIcon;
	public Drawable icSettingsDatabaseIcon;
	public Drawable icActionSaneboxIcon;
	public Drawable icPasswordHideIcon;
	public Drawable icPasswordShowIcon;
	
	
	/**
	 * Uses the context's current theme with no tint.
	 */
	public ThemeIcons(Context context) {
		this(context.getTheme(), null);
	}

	/**
	 * Uses the context's current theme; a non-null color tints every icon.
	 */
	public ThemeIcons(Context context, Integer color) {
		this(context.getTheme(), color);
	}

	/**
	 * For callers that already hold a Theme; icons are left untinted.
	 */
	public ThemeIcons(Resources.Theme theme) {
		this(theme, null);
	}

	/**
	 * Does all the work. A null color means no tint, and the color is part of the cache key, so
	 * tinted and untinted copies of one id are cached separately.
	 */
	public ThemeIcons(Resources.Theme theme, Integer color) {
		// Resolves every attribute of the Icons styleable against this theme into one TypedArray,
		// which must be recycled once reading is done.
		TypedArray a = theme.obtainStyledAttributes(R.styleable.Icons);

		// Every read of the array and every drawable load sits inside try, so the array is
		// recycled even if one of them throws.
		try {
			// getResourceId returns the default 0 when the attribute is absent or is not a
			// resource reference; getDrawable later turns 0 into null.
			addId = a.getResourceId(R.styleable.Icons_add, 0);
			addBookmarkId = a.getResourceId(R.styleable.Icons_add_bookmark, 0);
			addAccountId = a.getResourceId(R.styleable.Icons_add_account, 0);
			addFolderId = a.getResourceId(R.styleable.Icons_add_folder, 0);
			removeId = a.getResourceId(R.styleable.Icons_remove, 0);
			editId = a.getResourceId(R.styleable.Icons_edit, 0);
			searchId = a.getResourceId(R.styleable.Icons_search, 0);
			spellId = a.getResourceId(R.styleable.Icons_spell, 0);
			sendId = a.getResourceId(R.styleable.Icons_send, 0);
			refreshId = a.getResourceId(R.styleable.Icons_refresh, 0);
			filterId = a.getResourceId(R.styleable.Icons_filter, 0);
			chooseFolderId = a.getResourceId(R.styleable.Icons_choose_folder, 0);
			composeId = a.getResourceId(R.styleable.Icons_compose, 0);
			recoverId = a.getResourceId(R.styleable.Icons_recover, 0);
			spamId = a.getResourceId(R.styleable.Icons_spam, 0);
			moveId = a.getResourceId(R.styleable.Icons_move, 0);
			moveBetweenAccountsId = a.getResourceId(R.styleable.Icons_move_between_accounts, 0);
			deleteId = a.getResourceId(R.styleable.Icons_delete, 0);
			markAsReadId = a.getResourceId(R.styleable.Icons_mark_as_read, 0);
			markAsUnreadId = a.getResourceId(R.styleable.Icons_mark_as_unread, 0);
			setFlagId = a.getResourceId(R.styleable.Icons_set_flag, 0);
			clearFlagId = a.getResourceId(R.styleable.Icons_clear_flag, 0);
			selectAllId = a.getResourceId(R.styleable.Icons_select_all, 0);
			filterAppliedId = a.getResourceId(R.styleable.Icons_filter_applied, 0);
			expanderGroupId = a.getResourceId(R.styleable.Icons_expander_group, 0);
			languageId = a.getResourceId(R.styleable.Icons_language, 0);
			printId = a.getResourceId(R.styleable.Icons_print, 0);
			infoId = a.getResourceId(R.styleable.Icons_info, 0);
			importanceId = a.getResourceId(R.styleable.Icons_importance, 0);
			upId = a.getResourceId(R.styleable.Icons_up, 0);
			downId = a.getResourceId(R.styleable.Icons_down, 0);
			fullscreenId = a.getResourceId(R.styleable.Icons_fullscreen, 0);
			replyId = a.getResourceId(R.styleable.Icons_reply, 0);
			overflowId = a.getResourceId(R.styleable.Icons_overflow, 0);
			highlightRowsId = a.getResourceId(R.styleable.Icons_highlight_rows, 0);
			clearFormattingId = a.getResourceId(R.styleable.Icons_clear_formatting, 0);
			checkboxId = a.getResourceId(R.styleable.Icons_checkbox, 0);
			checkboxPlacementId = a.getResourceId(R.styleable.Icons_checkbox_placement, 0);
			helpId = a.getResourceId(R.styleable.Icons_help, 0);
			lockId = a.getResourceId(R.styleable.Icons_lock, 0);
			smallPaperClipId = a.getResourceId(R.styleable.Icons_small_paper_clip, 0);
			smallScheduleId = a.getResourceId(R.styleable.Icons_small_schedule, 0);
			icScheduleEditId = a.getResourceId(R.styleable.Icons_ic_schedule_edit, 0);
			flagId = a.getResourceId(R.styleable.Icons_flag, 0);
			drawerId = a.getResourceId(R.styleable.Icons_drawer, 0);
			overflowSmallId = a.getResourceId(R.styleable.Icons_overflow_small, 0);
			nextId = a.getResourceId(R.styleable.Icons_next, 0);
			offlineFolderId = a.getResourceId(R.styleable.Icons_offline_folder, 0);
			subscribedFolderId = a.getResourceId(R.styleable.Icons_subscribed_folder, 0);
			icSettingsAboutId = a.getResourceId(R.styleable.Icons_ic_settings_about, 0);
			icSettingsAdvancedId = a.getResourceId(R.styleable.Icons_ic_settings_advanced, 0);
			icSettingsAntispamId = a.getResourceId(R.styleable.Icons_ic_settings_antispam, 0);
			icSettingsBackupId = a.getResourceId(R.styleable.Icons_ic_settings_backup, 0);
			icSettingsComposeId = a.getResourceId(R.styleable.Icons_ic_settings_compose, 0);
			icSettingsCopyrightId = a.getResourceId(R.styleable.Icons_ic_settings_copyright, 0);
			icSettingsEncryptionId = a.getResourceId(R.styleable.Icons_ic_settings_encryption, 0);
			icSettingsGeneralId = a.getResourceId(R.styleable.Icons_ic_settings_general, 0);
			icSettingsGlobalId = a.getResourceId(R.styleable.Icons_ic_settings_global, 0);
			icSettingsGroupId = a.getResourceId(R.styleable.Icons_ic_settings_group, 0);
			icSettingsLicensingId = a.getResourceId(R.styleable.Icons_ic_settings_licensing, 0);
			icSettingsMessagelistId = a.getResourceId(R.styleable.Icons_ic_settings_messagelist, 0);
			icSettingsMessagescreenId = a.getResourceId(R.styleable.Icons_ic_settings_messagescreen, 0);
			icSettingsNotificationsId = a.getResourceId(R.styleable.Icons_ic_settings_notifications, 0);
			icSettingsPortId = a.getResourceId(R.styleable.Icons_ic_settings_port, 0);
			icSettingsPreloadId = a.getResourceId(R.styleable.Icons_ic_settings_preload, 0);
			icSettingsTransparentId = a.getResourceId(R.styleable.Icons_ic_settings_transparent, 0);
			icSettingsFoldersId = a.getResourceId(R.styleable.Icons_ic_settings_folders, 0);
			icSettingsDatabaseId = a.getResourceId(R.styleable.Icons_ic_settings_database, 0);
			icActionSaneboxId = a.getResourceId(R.styleable.Icons_ic_action_sanebox, 0);
			icPasswordHideId = a.getResourceId(R.styleable.Icons_ic_password_hide, 0);
			icPasswordShowId = a.getResourceId(R.styleable.Icons_ic_password_show, 0);

			// Drawables are loaded only after all ids are read. Each call checks the cache first,
			// so only ids not yet cached with this color are actually loaded.
			addIcon = getDrawable(addId, color);
			addBookmarkIcon = getDrawable(addBookmarkId, color);
			addAccountIcon = getDrawable(addAccountId, color);
			addFolderIcon = getDrawable(addFolderId, color);
			removeIcon = getDrawable(removeId, color);
			editIcon = getDrawable(editId, color);
			searchIcon = getDrawable(searchId, color);
			spellIcon = getDrawable(spellId, color);
			sendIcon = getDrawable(sendId, color);
			refreshIcon = getDrawable(refreshId, color);
			filterIcon = getDrawable(filterId, color);
			chooseFolderIcon = getDrawable(chooseFolderId, color);
			composeIcon = getDrawable(composeId, color);
			recoverIcon = getDrawable(recoverId, color);
			spamIcon = getDrawable(spamId, color);
			moveIcon = getDrawable(moveId, color);
			moveBetweenAccountsIcon = getDrawable(moveBetweenAccountsId, color);
			deleteIcon = getDrawable(deleteId, color);
			markAsReadIcon = getDrawable(markAsReadId, color);
			markAsUnreadIcon = getDrawable(markAsUnreadId, color);
			setFlagIcon = getDrawable(setFlagId, color);
			clearFlagIcon = getDrawable(clearFlagId, color);
			selectAllIcon = getDrawable(selectAllId, color);
			filterAppliedIcon = getDrawable(filterAppliedId, color);
			expanderGroupIcon = getDrawable(expanderGroupId, color);
			languageIcon = getDrawable(languageId, color);
			printIcon = getDrawable(printId, color);
			infoIcon = getDrawable(infoId, color);
			importanceIcon = getDrawable(importanceId, color);
			upIcon = getDrawable(upId, color);
			downIcon = getDrawable(downId, color);
			fullscreenIcon = getDrawable(fullscreenId, color);
			replyIcon = getDrawable(replyId, color);
			overflowIcon = getDrawable(overflowId, color);
			highlightRowsIcon = getDrawable(highlightRowsId, color);
			clearFormattingIcon = getDrawable(clearFormattingId, color);
			checkboxIcon = getDrawable(checkboxId, color);
			checkboxPlacementIcon = getDrawable(checkboxPlacementId, color);
			helpIcon = getDrawable(helpId, color);
			lockIcon = getDrawable(lockId, color);
			smallPaperClipIcon = getDrawable(smallPaperClipId, color);
			smallScheduleIcon = getDrawable(smallScheduleId, color);
			icScheduleEditIcon = getDrawable(icScheduleEditId, color);
			flagIcon = getDrawable(flagId, color);
			drawerIcon = getDrawable(drawerId, color);
			overflowSmallIcon = getDrawable(overflowSmallId, color);
			nextIcon = getDrawable(nextId, color);
			offlineFolderIcon = getDrawable(offlineFolderId, color);
			subscribedFolderIcon = getDrawable(subscribedFolderId, color);
			icSettingsAboutIcon = getDrawable(icSettingsAboutId, color);
			icSettingsAdvancedIcon = getDrawable(icSettingsAdvancedId, color);
			icSettingsAntispamIcon = getDrawable(icSettingsAntispamId, color);
			icSettingsBackupIcon = getDrawable(icSettingsBackupId, color);
			icSettingsComposeIcon = getDrawable(icSettingsComposeId, color);
			icSettingsCopyrightIcon = getDrawable(icSettingsCopyrightId, color);
			icSettingsEncryptionIcon = getDrawable(icSettingsEncryptionId, color);
			icSettingsGeneralIcon = getDrawable(icSettingsGeneralId, color);
			icSettingsGlobalIcon = getDrawable(icSettingsGlobalId, color);
			icSettingsGroupIcon = getDrawable(icSettingsGroupId, color);
			icSettingsLicensingIcon = getDrawable(icSettingsLicensingId, color);
			icSettingsMessagelistIcon = getDrawable(icSettingsMessagelistId, color);
			icSettingsMessagescreenIcon = getDrawable(icSettingsMessagescreenId, color);
			icSettingsNotificationsIcon = getDrawable(icSettingsNotificationsId, color);
			icSettingsPortIcon = getDrawable(icSettingsPortId, color);
			icSettingsPreloadIcon = getDrawable(icSettingsPreloadId, color);
			icSettingsTransparentIcon = getDrawable(icSettingsTransparentId, color);
			icSettingsFoldersIcon = getDrawable(icSettingsFoldersId, color);
			icSettingsDatabaseIcon = getDrawable(icSettingsDatabaseId, color);
			icActionSaneboxIcon = getDrawable(icActionSaneboxId, color);
			icPasswordHideIcon = getDrawable(icPasswordHideId, color);
			icPasswordShowIcon = getDrawable(icPasswordShowId, color);

		} finally {
			// After recycle the TypedArray must not be read again, which is why every access to it
			// comes before this line.
			a.recycle();
		}
	}

	/**
	 * Runs only on a cache miss: loads the drawable through CommonHelpers.getAppDrawable, mutates
	 * it, then tints it if a color was given.
	 */
	private Drawable loadDrawable(int id, Integer color) {
		Drawable icon = CommonHelpers.getAppDrawable(id);
		
		// mutate gives this drawable its own state, so tinting it does not change other drawables
		// from the same resource, such as the untinted copy cached under (id, null).
		Drawable result = icon.mutate();
		if (color != null) {
			// DrawableCompat applies the tint on older platform levels as well as newer ones.
			DrawableCompat.setTint(result, color);
		}

		return result;
	}
	
	/**
	 * Public, so other callers can load any id with any tint through the same cache. Example:
	 * getDrawable(id, null) and then getDrawable(id, c) create two entries, and a second
	 * getDrawable(id, c) returns the object stored by the first.
	 */
	public Drawable getDrawable(int id, Integer color) {
		// An attribute left unset by the theme has id 0 and no icon.
		if (id == 0) {
			return null;
		}
		// Lookup, load and insert all run under one lock, so two threads that miss the same key do
		// not both load and store it.
		synchronized (cache) {
			Drawable icon = cache.get(id, color);
			
			if (icon == null) {
				icon = loadDrawable(id, color);
				cache.put(id, color, icon);
			}
			
			return icon;
		}
	}
}
