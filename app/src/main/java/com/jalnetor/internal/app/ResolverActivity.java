/*
 * Lets the user pick which activity should handle one of several intents. setupResolver resolves
 * each query intent to an activity, wraps the hits in a list adapter and shows them through
 * AlertActivity's dialog. Rows show a label, an optional subtitle and a lazily loaded icon.
 * Choosing a row builds an explicit intent for that activity, starts it and finishes this one;
 * cancelling the dialog also finishes it.
 */
package com.jalnetor.internal.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.R;

import java.util.ArrayList;
import java.util.List;

public class ResolverActivity extends AlertActivity implements DialogInterface.OnClickListener {

	private PackageManager packageManager;
	private List<ResolveItem> resolveItems;
	private ResolverAdapter adapter;

	private final class ResolveItem {
		Intent intent;
		ResolveInfo resolveInfo;
		CharSequence subtitle;
		CharSequence label;
		Drawable icon;

		ResolveItem( ResolveInfo resolveInfo, CharSequence label, CharSequence subtitle, Intent intent ) {
			this.resolveInfo = resolveInfo;
			this.label = label;
			this.subtitle = subtitle;
			this.intent = intent;
		}
	}

	private final class ResolverAdapter extends BaseAdapter {

		private final LayoutInflater inflater;
		private List<ResolveItem> items;

		public ResolverAdapter( Context context, List<ResolveItem> resolveItems ) {
			items = resolveItems;
			inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}

		private final void bindView( View view, ResolveItem resolveItem ) {
			TextView text = (TextView)view.findViewById( R.id.text1 );
			TextView text2 = (TextView)view.findViewById( R.id.text2 );
			ImageView icon = (ImageView)view.findViewById( R.id.icon );

			text.setText( resolveItem.label );
			if( resolveItem.subtitle != null ) {
				text2.setVisibility( View.VISIBLE );
				text2.setText( resolveItem.subtitle );
			} else {
				text2.setVisibility( View.GONE );
			}
			if( resolveItem.icon == null ) {
				// The icon is loaded on first bind and cached on the item, so rows that are bound
				// again don't reload it.
				resolveItem.icon = resolveItem.resolveInfo.loadIcon( packageManager );
			}
			icon.setImageDrawable( resolveItem.icon );
		}

		public Intent intentAt( int position ) {
			ResolveItem item = items.get( position );
			// Works on a copy, so the stored intent gets no added flags or component and can be
			// reused.
			Intent result = new Intent( item.intent );
			// These flags pass any result request from this activity's caller on to the chosen
			// activity.
			result.addFlags( Intent.FLAG_ACTIVITY_FORWARD_RESULT
					| Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP );
			ActivityInfo ai = item.resolveInfo.activityInfo;
			// Makes the intent explicit, so it goes straight to the row's activity instead of
			// being resolved again.
			result.setComponent( new ComponentName( ai.applicationInfo.packageName, ai.name ) );
			result.putExtras( item.intent );
			return result;
		}

		public int getCount() {
			return items != null ? items.size() : 0;
		}

		public Object getItem( int position ) {
			// Returns the position itself, not the ResolveItem; intentAt is the way to reach a
			// row's data.
			return position;
		}

		public long getItemId( int position ) {
			return position;
		}

		public View getView( int position, View convertView, ViewGroup parent ) {
			final View view;

			if( convertView == null ) {
				// ResourceIds.layoutIds.layout must hold a real layout id with text1, text2 and
				// icon views before any row is inflated; its default is 0.
				view = inflater.inflate( ResourceIds.layoutIds.layout, parent, false );
			} else {
				view = convertView;
			}
			bindView( view, items.get( position ) );
			return view;
		}

	}

	private final class IntentListBuilder {

		private List<ResolveItem> items = new ArrayList<ResolveItem>();

		public IntentListBuilder( Intent[] queryIntents ) {
			if( queryIntents != null ) {
				for( int i = 0; i < queryIntents.length; i++ ) {
					Intent intent = queryIntents[ i ];
					// Null entries are skipped, and unresolved ones are logged and skipped too, so
					// list positions can differ from array indexes: for [a, null, b] with both a
					// and b resolving, b sits at position 1.
					if( intent != null ) {
						ActivityInfo ai = intent.resolveActivityInfo( getPackageManager(), 0 );
						if( ai == null ) {
							Log.w( "ResolverActivity", "No activity found for " + intent );
							continue;
						}
						ResolveInfo resolveInfo = new ResolveInfo();
						resolveInfo.activityInfo = ai;
						// Copies the LabeledIntent's label and icon fields into the ResolveInfo so
						// the row's label and icon can come from them.
						if( intent instanceof LabeledIntent ) {
							LabeledIntent li = (LabeledIntent)intent;
							resolveInfo.labelRes = li.getLabelRes();
							resolveInfo.nonLocalizedLabel = li.getNonLocalizedLabel();
							resolveInfo.icon = li.getIcon();
						}

						// Items built here carry no subtitle, so bindView hides text2 for each of
						// them.
						items.add( new ResolveItem( resolveInfo, resolveInfo.loadLabel( getPackageManager() ),
									null, intent ) );
					}
				}
			}
		}

		public List<ResolveItem> getItems() {
			return items;
		}

	}

	protected void setupResolver( Bundle savedState, CharSequence title, Intent[] queryIntents,
				boolean onlyLocalIntents ) {
		// Runs AlertActivity.onCreate, which creates params; a subclass calls this from its
		// onCreate in place of super.onCreate, since calling both would run that setup twice.
		super.onCreate( savedState );

		packageManager = getPackageManager();

		AlertController.Params p = params;
		p.title = title;
		p.listener = this;

		resolveItems = new IntentListBuilder( queryIntents ).getItems();
		adapter = new ResolverAdapter( this, resolveItems );

		p.adapter = adapter;
		// Order matters: params must be filled in before showAlert reads it.
		showAlert();
	}

	@Override
	public void onClick( DialogInterface dialog, int which ) {
		// which is the list position, the same index into resolveItems that the adapter uses.
		Intent intent = adapter.intentAt( which );
		startActivity( intent );
		finish();
	}
}
