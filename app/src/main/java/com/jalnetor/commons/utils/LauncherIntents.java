/*
 * Turns intents into explicit, per-activity intents and chooser entries, using the package manager
 * of the application context from CommonHelpers. resolveIntents expands each intent into one copy
 * per matching activity, toResolveInfos wraps such intents as ResolvedActivity items with loaded
 * labels, and toIntent goes back from an item to a launchable intent. The remaining methods look
 * up and start this app's own launcher activity.
 */
package com.jalnetor.commons.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.jalnetor.commons.chooser.ResolvedActivity;

import java.util.List;

public class LauncherIntents {
	/**
	 * An intent with no matching activity adds nothing and one with several adds one copy each, so
	 * the result size can differ from the input's.
	 */
	public static List<Intent> resolveIntents(List<Intent> intents) {
		List<Intent> list = CommonHelpers.newArrayList();
		PackageManager pm = getAppPackageManager();
		for (Intent intent : intents) {
			List<ResolveInfo> ownRes = pm.queryIntentActivities(intent, 0);
			for (ResolveInfo info : ownRes) {
				Intent ownIntent = new Intent(intent);
				ActivityInfo ai = info.activityInfo;
				ownIntent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
				ownIntent.putExtras(intent);
				list.add(ownIntent);
			}
		}
		return list;
	}

	/**
	 * A null list gives an empty result; null entries and intents that resolve to no activity are
	 * skipped, the latter with a warning. Label and icon fields from a LabeledIntent are copied so
	 * loadLabel can use them.
	 */
	public static List<ResolvedActivity> toResolveInfos(List<Intent> resolved) {
		List<ResolvedActivity> result = CommonHelpers.newArrayList();
		if (resolved != null) {
			for (Intent intent : resolved) {
				if (intent == null) {
					continue;
				}
				ActivityInfo ai = intent.resolveActivityInfo(getAppPackageManager(), 0);
				if (ai == null) {
					Log.w("ResolverActivity", "No activity found for " + intent);
					continue;
				}
				ResolveInfo ri = new ResolveInfo();
				ri.activityInfo = ai;
				if (intent instanceof LabeledIntent) {
					LabeledIntent li = (LabeledIntent) intent;
					ri.resolvePackageName = li.getSourcePackage();
					ri.labelRes = li.getLabelResource();
					ri.nonLocalizedLabel = li.getNonLocalizedLabel();
					ri.icon = li.getIconResource();
				}
				ResolvedActivity item = new ResolvedActivity(ri, ri.loadLabel(getAppPackageManager()), null, intent);
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Copies the stored intent and pins it to the stored activity's package and class, so it
	 * starts that activity directly.
	 */
	public static Intent toIntent(ResolvedActivity resolved) {
		Intent intent = new Intent(resolved.intent);
		intent.addFlags(50331648);

		ActivityInfo activityInfo = resolved.info.activityInfo;
		intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));

		intent.putExtras(resolved.intent);

		return intent;
	}

	public static boolean canResolve(Context context, Intent intent) {
		// MATCH_DEFAULT_ONLY counts only activities that accept the default category, as
		// startActivity requires for implicit intents.
		List<ResolveInfo> res = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return res.size() > 0;
	}

	public static Intent getLauncherIntent() {
		return getLauncherIntent(CommonHelpers.getAppContext());
	}

	public static Intent getLauncherIntent(Context context) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> launchers = pm
				.queryIntentActivities(pm.getLaunchIntentForPackage(context.getPackageName()), 0);
		List<Intent> list = CommonHelpers.newArrayList();
		for (ResolveInfo res : launchers) {
			ActivityInfo ai = res.activityInfo;
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
			list.add(intent);
		}
		// Exactly one launcher activity is required; otherwise a RuntimeException carries the
		// count as its message. The returned intent holds only the component.
		if (list.size() != 1) {
			throw new RuntimeException("" + list.size());
		}
		return list.get(0);
	}

	public static void startLauncher(Context context) {
		Intent intent = getLauncherIntent(context);
		intent.addCategory("android.intent.category.LAUNCHER");
		context.startActivity(intent);
	}

	private static Context appContext() {
		return CommonHelpers.getAppContext();
	}

	private static PackageManager getAppPackageManager() {
		return appContext().getPackageManager();
	}
}
