/*
 * Wraps a single View in a fluent helper whose setters return this, so layout and appearance can
 * be set in one chained expression. The constructor caches the view as a TextView and caches its
 * current layout params under each params type they match. The text, margin, weight, size and rule
 * setters write through those cached references, so the view must already hold params of the right
 * type when wrapped. The addToGroup and addChild helpers ensure this by adding the view to its
 * parent before wrapping it. Type-specific setters cast the view and fail on the wrong kind, and
 * static helpers check the app's RTL support.
 */
package com.jalnetor.reflect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pgp.UnexpectedException;

public class LayoutBuilder {
	public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

	public static final int RIGHT_OF = RelativeLayout.RIGHT_OF;
	public static final int LEFT_OF = RelativeLayout.LEFT_OF;
	public static final int BELOW = RelativeLayout.BELOW;
	public static final int ALIGN_BASELINE = RelativeLayout.ALIGN_BASELINE;
	public static final int ALIGN_LEFT = RelativeLayout.ALIGN_LEFT;
	public static final int ALIGN_RIGHT = RelativeLayout.ALIGN_RIGHT;
	public static final int ALIGN_TOP = RelativeLayout.ALIGN_TOP;
	public static final int ALIGN_BOTTOM = RelativeLayout.ALIGN_BOTTOM;
	public static final int ALIGN_PARENT_LEFT = RelativeLayout.ALIGN_PARENT_LEFT;
	public static final int ALIGN_PARENT_RIGHT = RelativeLayout.ALIGN_PARENT_RIGHT;
	public static final int ALIGN_PARENT_TOP = RelativeLayout.ALIGN_PARENT_TOP;
	public static final int ALIGN_PARENT_BOTTOM = RelativeLayout.ALIGN_PARENT_BOTTOM;
	public static final int CENTER_IN_PARENT = RelativeLayout.CENTER_IN_PARENT;
	public static final int CENTER_HORIZONTAL = RelativeLayout.CENTER_HORIZONTAL;
	public static final int CENTER_VERTICAL = RelativeLayout.CENTER_VERTICAL;
	public static final int ABOVE = RelativeLayout.ABOVE;

	public static final int ORIENTATION_HORIZONTAL = LinearLayout.HORIZONTAL;
	public static final int ORIENTATION_VERTICAL = LinearLayout.VERTICAL;
	public static final int ZERO_FLAGS = 0;
	/**
	 * Bit flags of this builder's own, read by scrollBars; they can be OR-ed, e.g.
	 * SCROLL_HORIZONTAL | SCROLL_VERTICAL is 0x0300 and turns both bars on.
	 */
	public static final int SCROLL_HORIZONTAL = 0x0100;
	public static final int SCROLL_VERTICAL = 0x0200;
	public static final int GONE = View.GONE;
	public static final int VISIBLE = View.VISIBLE;
	public static final int INVISIBLE = View.INVISIBLE;

	private View view;
	/**
	 * Casts of the same params object taken at construction; each is null when the params aren't
	 * of that type, and all are null when the view had no params yet.
	 */
	private RelativeLayout.LayoutParams relativeParams;
	private LinearLayout.LayoutParams linearParams;
	private ViewGroup.LayoutParams layoutParams;
	private ViewGroup.MarginLayoutParams marginParams;
	/**
	 * Same object as view when it is a TextView, else null; text setters go through it and so fail
	 * on other views.
	 */
	private TextView textView;


	/**
	 * Returns its argument unchanged; no new builder is made.
	 */
	public static LayoutBuilder fromBuilder(LayoutBuilder builder) {
		return builder;
	}

	public LayoutBuilder(View view) {
		this.view = view;

		if( view instanceof TextView ) {
			textView = (TextView)view;
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if( lp instanceof RelativeLayout.LayoutParams ) {
			relativeParams = (RelativeLayout.LayoutParams)CommonHelpers.cast( lp );
		}
		if( lp instanceof LinearLayout.LayoutParams ) {
			linearParams = (LinearLayout.LayoutParams)CommonHelpers.cast( lp );
		}
		// True for any non-null params, so layoutParams is null only when the view had none.
		if( lp instanceof ViewGroup.LayoutParams ) {
			layoutParams = (ViewGroup.LayoutParams)CommonHelpers.cast( lp );
		}
		// RelativeLayout and LinearLayout params both extend MarginLayoutParams, so either kind
		// also fills marginParams.
		if( lp instanceof ViewGroup.MarginLayoutParams ) {
			marginParams = (ViewGroup.MarginLayoutParams)CommonHelpers.cast( lp );
		}
	}


	public static LayoutBuilder wrap(View view) {
		return new LayoutBuilder( view );
	}

	public LayoutBuilder findChild(int id) {
		// findViewById checks the view itself and then its descendants; the cast throws if the
		// wrapped view isn't a ViewGroup.
		View child = ((ViewGroup)view).findViewById( id );
		// Gives null rather than a wrapper when nothing has that id.
		return null == child ? null : wrap( child );
	}

	/**
	 * Unchecked cast: the type is inferred from the caller, and a wrong type fails where the
	 * result is assigned.
	 */
	public <TView extends View> TView getView() {
		return (TView)view;
	}

	public <TView extends ViewGroup> TView getViewGroup() {
		return (TView)view;
	}

	/**
	 * Adds before wrapping, so the view already has layout params from the parent when the
	 * constructor caches them.
	 */
	public static LayoutBuilder addToGroupAt( ViewGroup parent, int index, View view ) {
		parent.addView( view, index );
		return wrap( view );
	}

	public static LayoutBuilder addToGroup( ViewGroup parent, View view ) {
		parent.addView( view );
		return wrap( view );
	}

	/**
	 * parent must wrap a ViewGroup; the view is added after its existing children.
	 */
	public static LayoutBuilder addChild( LayoutBuilder parent, View view ) {
		((ViewGroup)parent.getView()).addView( view );
		return wrap( view );
	}

	public static LayoutBuilder addToGroup( LayoutBuilder parent, View view ) {
		return addChild( parent, view );
	}

	public LayoutBuilder width( int width ) {
		return setWidth( width );
	}

	public LayoutBuilder height( int height ) {
		return setHeight( height );
	}

	/**
	 * Sets all four margins, e.g. margin(8) gives 8 on each side; needs params that take margins.
	 */
	public LayoutBuilder margin( int margin ) {
		marginParams.leftMargin = margin;
		marginParams.topMargin = margin;
		marginParams.rightMargin = margin;
		marginParams.bottomMargin = margin;
		return this;
	}

	public LayoutBuilder padding( int left, int top, int right, int bottom ) {
		view.setPadding( left, top, right, bottom );
		return this;
	}

	public LayoutBuilder paddingAll( int paddingAll ) {
		view.setPadding( paddingAll, paddingAll, paddingAll, paddingAll );
		return this;
	}

	/**
	 * Reads the other three current paddings so only the left side changes; paddingTop,
	 * paddingRight and paddingBottom do the same for their own side.
	 */
	public LayoutBuilder paddingLeft( int left ) {
		view.setPadding( left, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() );
		return this;
	}

	public LayoutBuilder paddingTop( int top ) {
		view.setPadding( view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom() );
		return this;
	}

	public LayoutBuilder paddingRight( int right ) {
		view.setPadding( view.getPaddingLeft(), view.getPaddingTop(), right, view.getPaddingBottom() );
		return this;
	}

	public LayoutBuilder paddingBottom( int bottom ) {
		view.setPadding( view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom );
		return this;
	}

	public LayoutBuilder leftMargin( int margin ) {
		marginParams.leftMargin = margin;
		return this;
	}

	public LayoutBuilder topMargin( int margin ) {
		marginParams.topMargin = margin;
		return this;
	}

	public LayoutBuilder marginTop( int margin ) {
		return topMargin( margin );
	}

	public LayoutBuilder rightMargin( int margin ) {
		marginParams.rightMargin = margin;
		return this;
	}

	public LayoutBuilder bottomMargin( int margin ) {
		marginParams.bottomMargin = margin;
		return this;
	}

	/**
	 * Only for a child of a LinearLayout; linearParams is null otherwise.
	 */
	public LayoutBuilder weight( float weight ) {
		linearParams.weight = weight;
		return this;
	}

	public LayoutBuilder id( int id ) {
		view.setId( id );
		return this;
	}

	public int getId() {
		return view.getId();
	}

	public int getViewId() {
		return view.getId();
	}

	/**
	 * Casts to ImageView, so it throws ClassCastException on other views; scaleType and
	 * imageDrawable do the same.
	 */
	public LayoutBuilder imageResource( int res ) {
		((ImageView)view).setImageResource( res );
		return this;
	}

	public LayoutBuilder scaleType( ImageView.ScaleType scaleType ) {
		((ImageView)view).setScaleType( scaleType );
		return this;
	}

	public LayoutBuilder singleLine( boolean singleLine ) {
		textView.setSingleLine( singleLine );
		return this;
	}

	public LayoutBuilder text( CharSequence text ) {
		textView.setText( text );
		return this;
	}

	public LayoutBuilder textRes( int res ) {
		textView.setText( res );
		return this;
	}

	/**
	 * With a null typeface the platform uses the default family in the given style, e.g.
	 * Typeface.BOLD.
	 */
	public LayoutBuilder textStyle( int style ) {
		((TextView)view).setTypeface( null, style );
		return this;
	}

	public LayoutBuilder textColor( ColorStateList color ) {
		textView.setTextColor( color );
		return this;
	}

	public LayoutBuilder ellipsize( TextUtils.TruncateAt ellipsize ) {
		textView.setEllipsize( ellipsize );
		return this;
	}

	/**
	 * Passing null turns ellipsizing off.
	 */
	public LayoutBuilder clearEllipsize() {
		return ellipsize( null );
	}

	public LayoutBuilder imageDrawable( Drawable drawable ) {
		((ImageView)view).setImageDrawable( drawable );
		return this;
	}

	public LayoutBuilder background( Drawable background ) {
		view.setBackgroundDrawable( background );
		return this;
	}

	public LayoutBuilder orientation( int orientation ) {
		((LinearLayout)view).setOrientation( orientation );
		return this;
	}

	public LayoutBuilder onClick( View.OnClickListener listener ) {
		view.setOnClickListener( listener );
		return this;
	}

	public LayoutBuilder tag( Object tag ) {
		view.setTag( tag );
		return this;
	}

	/**
	 * A text view shows the drawable at its right; a layout gets it as its last child, after the
	 * views it holds.
	 */
	public LayoutBuilder drawableRight( int res ) {
		if( textView != null ) {
			textView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, res, 0 );
		} else {
			ImageView image = new ImageView( view.getContext() );
			image.setImageResource( res );
			( (ViewGroup)view ).addView( image );
		}
		return this;
	}

	public LayoutBuilder textColorRes( int res ) {
		textView.setTextColor( res );
		return this;
	}

	/**
	 * anchor is a view id, or RelativeLayout.TRUE for verbs that take none; needs RelativeLayout
	 * params.
	 */
	public LayoutBuilder addRule( int verb, int anchor ) {
		relativeParams.addRule( verb, anchor );
		return this;
	}

	/**
	 * Reads the anchor's id now, so give the anchor an id first, e.g. with id or withNewId; a
	 * later id change is not picked up.
	 */
	public LayoutBuilder addRuleToView( int verb, View anchor ) {
		relativeParams.addRule( verb, anchor.getId() );
		return this;
	}

	public LayoutBuilder addRuleToBuilder( int verb, LayoutBuilder anchor ) {
		relativeParams.addRule( verb, anchor.getViewId() );
		return this;
	}

	/**
	 * Reads the view's current params instead of the cached ones, and throws UnexpectedException
	 * for params without a gravity field handled here, such as RelativeLayout's.
	 */
	public LayoutBuilder layoutGravity( int gravity ) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if( lp instanceof DrawerLayout.LayoutParams ) {
			((DrawerLayout.LayoutParams)lp).gravity = gravity;
		} else if( lp instanceof LinearLayout.LayoutParams ) {
			((LinearLayout.LayoutParams)lp).gravity = gravity;
		} else {
			throw new UnexpectedException( lp );
		}
		return this;
	}

	public LayoutBuilder gone() {
		return visibility(GONE);
	}

	public LayoutBuilder invisible() {
		return visibility(INVISIBLE);
	}

	public LayoutBuilder visible() {
		return visibility(VISIBLE);
	}

	public LayoutBuilder enabled(boolean enabled) {
		view.setEnabled( enabled );
		return this;
	}

	public LayoutBuilder focusable(boolean focus) {
		view.setFocusable( focus );
		return this;
	}

	/**
	 * Only for text views; textView is null otherwise.
	 */
	public CharSequence getText() {
		return textView.getText();
	}

	public int getVisibility() {
		return view.getVisibility();
	}

	public LayoutBuilder visibility(int visibility) {
		view.setVisibility( visibility );
		return this;
	}

	/**
	 * getViewGroup casts to ViewGroup, so this and childAt throw on a view that isn't a group.
	 */
	public int getChildCount() {
		return getViewGroup().getChildCount();
	}

	/**
	 * getChildAt gives null for an index outside 0 to count-1, and wrapping null throws.
	 */
	public LayoutBuilder childAt(int index) {
		return wrap( getViewGroup().getChildAt( index ) );
	}

	public <T> T getTag() {
		return CommonHelpers.getTagValue( view );
	}

	/**
	 * The view must implement Checkable, such as a CheckBox.
	 */
	public LayoutBuilder checked(boolean value) {
		((Checkable)view).setChecked( value );
		return this;
	}

	/**
	 * Lets RelativeLayout fall back to the parent as anchor when an anchor view is gone.
	 */
	public LayoutBuilder alignWithParent() {
		relativeParams.alignWithParent = true;
		return this;
	}

	/**
	 * Adds a rule without an anchor, for verbs such as ALIGN_PARENT_TOP or CENTER_IN_PARENT.
	 */
	public LayoutBuilder singleRule( int rule ) {
		relativeParams.addRule( rule );
		return this;
	}

	/**
	 * wrapContent, wrapBoth and wrapAll all set both sizes to WRAP_CONTENT.
	 */
	public LayoutBuilder wrapContent() {
		return wrapAll();
	}

	public LayoutBuilder wrapBoth() {
		return wrapAll();
	}

	public LayoutBuilder addSingleRule( int rule ) {
		return singleRule( rule );
	}

	/**
	 * The wrapped view as the group its children were added to.
	 */
	public ViewGroup parent() {
		return getViewGroup();
	}

	public LayoutBuilder matchWidthWrapHeight() {
		return matchWidthWrapHeightExact();
	}

	public LayoutBuilder wrapWidthMatchHeight() {
		return wrapWidthMatchHeightExact();
	}

	public LayoutBuilder matchBoth() {
		return matchBothExact();
	}

	/**
	 * Writes into the cached params without calling setLayoutParams, so it needs the view to have
	 * had params when it was wrapped.
	 */
	public LayoutBuilder setWidth(int width) {
		layoutParams.width = width;
		return this;
	}

	public LayoutBuilder setHeight(int height) {
		layoutParams.height = height;
		return this;
	}

	/**
	 * Units differ: textSizeDip(14) scales 14 by screen density only, textSizeSp(14) also by the
	 * user's font scale, and textSizePx(14) uses 14 raw pixels.
	 */
	public LayoutBuilder textSizeDip(int textSizeDip) {
		textView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, textSizeDip );
		return this;
	}

	public LayoutBuilder textSizeSp(int textSizeSp) {
		textView.setTextSize( TypedValue.COMPLEX_UNIT_SP, textSizeSp );
		return this;
	}

	public LayoutBuilder textSizePx(int textSizePx) {
		textView.setTextSize( TypedValue.COMPLEX_UNIT_PX, textSizePx );
		return this;
	}

	public LayoutBuilder minWidth(int value) {
		view.setMinimumWidth( value );
		return this;

	}

	public LayoutBuilder minHeight(int value) {
		view.setMinimumHeight( value );
		return this;
	}

	/**
	 * Returns a new Rect, so editing it doesn't move the view; pass it back through margins to
	 * apply it.
	 */
	public Rect getMargins() {
		Rect r = new Rect();
		r.left = marginParams.leftMargin;
		r.top = marginParams.topMargin;
		r.right = marginParams.rightMargin;
		r.bottom = marginParams.bottomMargin;
		return r;
	}

	public LayoutBuilder margins( Rect r ) {
		marginParams.leftMargin = r.left;
		marginParams.topMargin = r.top;
		marginParams.rightMargin = r.right;
		marginParams.bottomMargin = r.bottom;
		return this;
	}

	public LayoutBuilder backgroundColor( int color ) {
		view.setBackgroundColor( color );
		return this;
	}

	public LayoutBuilder backgroundResource( int res ) {
		view.setBackgroundResource( res );
		return this;
	}

	/**
	 * Only TextView, LinearLayout and RelativeLayout and their subclasses are handled; a Button is
	 * a TextView and so passes, while other views throw UnexpectedException.
	 */
	public LayoutBuilder gravity( int gravity ) {
		if( view instanceof TextView ) {
			((TextView)view).setGravity( gravity );
		} else if( view instanceof LinearLayout ) {
			((LinearLayout)view).setGravity( gravity );
		} else if( view instanceof RelativeLayout ) {
			((RelativeLayout)view).setGravity( gravity );
		} else {
			throw new UnexpectedException( view );
		}
		return this;

	}

	/**
	 * Checks textView up front and throws UnexpectedException, where the other text setters would
	 * fail with a NullPointerException.
	 */
	public LayoutBuilder hint( CharSequence text ) {
		if( textView == null ) {
			throw new UnexpectedException();
		}

		textView.setHint( text );
		return this;
	}

	public Context getContext() {
		return view.getContext();
	}

	/**
	 * Returns void, so it ends a chain; the wrapped view must be a ListView, as it must be for
	 * dividerHeight.
	 */
	public void divider( Drawable divider ) {
		((ListView)view).setDivider( divider );
	}

	public void dividerHeight( int height ) {
		((ListView)view).setDividerHeight( height );
	}

	/**
	 * Also returns void; the mask takes Linkify's flags.
	 */
	public void autoLinkMask( int autoLinkMask ) {
		textView.setAutoLinkMask( autoLinkMask );
	}

	/**
	 * A bar is on only if its bit is set: scrollBars(SCROLL_VERTICAL) gives 0x0200 & 0x0200 != 0
	 * for vertical and 0x0200 & 0x0100 == 0 for horizontal, so only the vertical bar shows.
	 */
	public LayoutBuilder scrollBars(int scroll) {
		int s = scroll;
		view.setVerticalScrollBarEnabled( (s & SCROLL_VERTICAL)!=0 );
		view.setHorizontalScrollBarEnabled( (s & SCROLL_HORIZONTAL)!=0 );
		return this;
	}

	public static boolean supportsRtl( Context context ) {
		// The masked value equals the flag only when its bit is set in the application's flags.
		return (context.getApplicationInfo().flags & FLAG_SUPPORTS_RTL) == FLAG_SUPPORTS_RTL;
	}

	public static boolean isLegacyLayout( Context context ) {
		ApplicationInfo ai = context.getApplicationInfo();
		// E.g. targetSdkVersion 16 gives true whatever the flag says, while 21 with the RTL flag
		// set gives false.
		if( ai.targetSdkVersion < SDK_JELLY_BEAN_MR1 || !supportsRtl( context ) ) {
			return true;
		}
		return false;
	}

	/**
	 * Same as sizeBoth: width and height both get size, e.g. 48 makes a 48 by 48 pixel box.
	 */
	public LayoutBuilder setSizeInPlace( int size ) {
		setWidth( size );
		setHeight( size );
		return this;
	}

	public LayoutBuilder sizeBoth( int size ) {
		setWidth( size );
		return setHeight( size );
	}

	/**
	 * Each chains through setWidth, which returns this, so setHeight acts on the same builder.
	 */
	public LayoutBuilder matchBothExact() {
		return setWidth( MATCH_PARENT ).setHeight( MATCH_PARENT );
	}

	public LayoutBuilder matchWidthWrapHeightExact() {
		return setWidth( MATCH_PARENT ).setHeight( WRAP_CONTENT );
	}

	public LayoutBuilder wrapWidthMatchHeightExact() {
		return setWidth( WRAP_CONTENT ).setHeight( MATCH_PARENT );
	}

	public LayoutBuilder wrapAll() {
		return setWidth( WRAP_CONTENT ).setHeight( WRAP_CONTENT );
	}

	/**
	 * Null unless the view had RelativeLayout params when it was wrapped.
	 */
	public RelativeLayout.LayoutParams getRelativeParams() {
		return relativeParams;
	}

	public LayoutBuilder horizontallyScrolling( boolean value ) {
		((TextView)view).setHorizontallyScrolling( value );
		return this;
	}

	/**
	 * Each call uses up one counter value, so ids from one Counter don't repeat: with
	 * Counter(100), two calls give 100 and then 101.
	 */
	public LayoutBuilder withNewId( Counter idGenerator ) {
		return id( idGenerator.next() );
	}

	// ApplicationInfo flag value for RTL support
	private static final int FLAG_SUPPORTS_RTL = 0x00400000;
	/**
	 * A targetSdkVersion below this makes isLegacyLayout return true.
	 */
	private static final int SDK_JELLY_BEAN_MR1 = 17;

}
