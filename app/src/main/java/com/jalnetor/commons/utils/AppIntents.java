/*
 * Turns intents into explicit, component-bound intents and into ResolvedActivity records through
 * the package manager. getLaunchIntent and canResolveIntent use the caller's Context. The other
 * helpers get the application Context from ServiceLocator. toIntent turns a ResolvedActivity back
 * into a launchable intent bound to the activity it was resolved to.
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
import com.jalnetor.commons.di.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class AppIntents {

	public static Intent getLaunchIntent(Context context) throws PackageManager.NameNotFoundException {
		PackageManager packageManager = context.getPackageManager();
		// Resolves the package's own launch intent to its matching activities. Each match becomes
		// an intent that names only its component and carries no action, category or extras.
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities( //
				packageManager.getLaunchIntentForPackage(context.getPackageName()), //
				0 //
		);

		List<Intent> intents = new ArrayList<Intent>();
		for (ResolveInfo resolveInfo : resolveInfos) {
			ActivityInfo info = resolveInfo.activityInfo;
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
			intents.add(intent);
		}

		// Exactly one launcher activity is required. Zero or several matches (say 2) throw a
		// RuntimeException whose message is just the count, "2".
		if (intents.size() != 1) {
			throw new RuntimeException("" + intents.size());
		}

		return intents.get(0);
	}

	public static boolean canResolveIntent(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, so an intent
		// matched solely by a non-default filter reports false.
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(//
				intent, //
				PackageManager.MATCH_DEFAULT_ONLY//
				);
		return resolveInfos.size() > 0;
	}

	public static List<Intent> expandToComponentIntents(List<Intent> intents) {
		List<Intent> resultIntents = CommonHelpers.newArrayList();

		PackageManager packageManager = getAppPackageManager();

		for (Intent intent : intents) {
			// Each input is copied once per matching activity, and input order is kept. Inputs
			// with 3 and 0 matches yield 3 intents, and the unmatched input disappears.
			for (ResolveInfo command : packageManager.queryIntentActivities(intent, 0)) {
				Intent target = new Intent(intent);
				ActivityInfo info = command.activityInfo;
				target.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
				target.putExtras(intent);
				resultIntents.add(target);
			}
		}

		return resultIntents;
	}

	public static List<ResolvedActivity> toResolvedIntentInfos(List<Intent> list) {
        List<ResolvedActivity> infos = CommonHelpers.newArrayList();
		// A null list gives an empty list. Null or unresolvable entries are skipped, so the result
		// can be shorter than the input.
		if (list == null)
			return infos;

		for (Intent intent : list) {
			if (intent == null)
				continue;

			ActivityInfo ai = intent.resolveActivityInfo(getAppPackageManager(), 0);
			if (ai == null) {
				Log.w("ResolverActivity", "No activity found for " + intent);
				continue;
			}

			ResolveInfo ri = new ResolveInfo();
			ri.activityInfo = ai;
			// A LabeledIntent's own label and icon are copied into the synthetic ResolveInfo so
			// that loadLabel below can use them.
			if (intent instanceof LabeledIntent) {
				LabeledIntent labeledIntent = (LabeledIntent)intent;
				ri.labelRes = labeledIntent.getLabelResource();
				ri.nonLocalizedLabel = labeledIntent.getNonLocalizedLabel();
				ri.icon = labeledIntent.getIconResource();
			}
			infos.add(new ResolvedActivity(ri, ri.loadLabel(getAppPackageManager()), null, intent));
		}

		return infos;
	}

	private static PackageManager getAppPackageManager() {
		return getAppContext().getPackageManager();
	}

	private static Context getAppContext() {
		return ServiceLocator.get(Context.class);
	}

	public static Intent toIntent(ResolvedActivity plugin) {
		Intent text = new Intent(plugin.intent);
		// The copy gets the forward-result and previous-is-top flags, is bound explicitly to the
		// resolved activity, and has the source intent's extras put again.
		text.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		ActivityInfo activityInfo = plugin.info.activityInfo;
		ComponentName cn = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
		text.setComponent(cn);
		text.putExtras(plugin.intent);
		return text;
	}

}
