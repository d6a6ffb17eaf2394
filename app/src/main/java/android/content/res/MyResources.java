/*
 * Wraps an existing Resources object and changes how color state lists and drawables are loaded.
 * Resource ids found in the id-to-attribute map are resolved through the external theme instead.
 * Values with id 0 are handled directly: attribute references are resolved against that theme, and
 * inline colors are built on the spot. Every other request goes to the wrapped Resources' hidden
 * loadColorStateList and loadDrawable methods, which the constructor looks up by reflection.
 * getColor and getDrawable simply pass through to the superclass.
 */
package android.content.res;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.R;
import com.elmelia.theme.LoggingResources;

import java.lang.reflect.Method;
import java.util.Map;

public class MyResources
		extends LoggingResources
{
	private static final String BreakAtResourceEntryName = null;

	public static int BreakPointId = R.drawable.counter_selector;

	private Resources.Theme _externalTheme;
	private Resources _superResources;
	/**
	 * The constructor replaces this empty map with the caller's map, so lookups read the caller's
	 * instance.
	 */
	private Map<Integer, Integer> _map = CommonHelpers.newHashMap();
	private Resources _externalResources;

	public MyResources(
			final Resources superResources,
			final Resources.Theme theme,
			final Map<Integer, Integer> map,
			Resources externalResources )
	{
		// Builds the superclass from the wrapped object's assets, display metrics and
		// configuration, so lookups here resolve against the same setup.
		super( superResources.getAssets(),
				superResources.getDisplayMetrics(),
				superResources.getConfiguration() );

		_externalTheme = theme;
		_superResources = superResources;
		_map = map;
		_externalResources = externalResources;

		final Class<Resources> resourcesClass = Resources.class;

		try
		{
			// getDeclaredMethod finds the non-public (TypedValue, int) overloads. If either is
			// missing, construction fails with a RuntimeException.
			loadDrawable = resourcesClass.getDeclaredMethod( "loadDrawable", TypedValue.class, Integer.TYPE );
			loadDrawable.setAccessible( true );

			loadColorStateList = resourcesClass.getDeclaredMethod( "loadColorStateList", TypedValue.class, Integer.TYPE );
			loadColorStateList.setAccessible( true );
		}
		catch ( final Exception e )
		{
			throw new RuntimeException( e );
		}
	}

	private Method loadDrawable;
	private Method loadColorStateList;

	private static ColorStateList createColorStateList( final int color )
	{
		// A single empty state set matches every state. For example,
		// createColorStateList(0xFF0000FF) returns 0xFF0000FF for any view state.
		final int[][] states = new int[][] { new int[0] };
		final int[] colors = new int[] { color };
		return new ColorStateList( states, colors );
	}

	private static boolean isColor( TypedValue value )
	{
		if ( value.type == TypedValue.TYPE_INT_COLOR_ARGB8 )
			return true;

		if ( value.type == TypedValue.TYPE_INT_COLOR_RGB8 )
			return true;

		if ( value.type == TypedValue.TYPE_INT_COLOR_ARGB4 )
			return true;

		if ( value.type == TypedValue.TYPE_INT_COLOR_RGB4 )
			return true;

		return false;
	}

	@Override
	public int getColor( int resourceId ) throws NotFoundException
	{
		// no-op call serves as a debugger breakpoint anchor
		if ( resourceId == android.R.attr.textColorHighlight )
		{
			System.nanoTime();
		}
		return super.getColor( resourceId );
	}

	@Override
	public Drawable getDrawable( int id ) throws NotFoundException
	{
		return super.getDrawable( id );
	}

	public ColorStateList loadColorStateList( final TypedValue value, final int id )
	{
		log( "loadColorStateList(typedValue, id = %s)", toHex( id ) );
		log( "  typedValue: %s", toString( value ) );

		// A non-null result is a theme attribute id that replaces the resource id; null means the
		// id is not remapped.
		final Integer attr = _map.get( id );

		// no-op calls serve as debugger breakpoint anchors per value type
		if ( value.type == TypedValue.TYPE_STRING )
		{
			System.nanoTime();
		}
		else if ( value.type == TypedValue.TYPE_INT_COLOR_RGB4 )
		{
			System.nanoTime();
		}
		else if ( value.type == TypedValue.TYPE_ATTRIBUTE )
		{
			System.nanoTime();
		}
		else if ( value.type == TypedValue.TYPE_INT_COLOR_RGB8 )
		{
			System.nanoTime();
		}
		else if ( value.type == TypedValue.TYPE_INT_COLOR_ARGB8 )
		{
			System.nanoTime();
		}
		else
		{
			System.nanoTime();
		}

		if ( attr != null )
		{
			if ( attr == android.R.attr.textColorHighlight )
			{
				System.nanoTime();
			}

			log( "  attr = %s", CommonHelpers.intToHex( attr ) );
			// Only one attribute is requested, so index 0 of the TypedArray holds its resolved
			// value.
			final TypedArray typedArray = _externalTheme.obtainStyledAttributes( new int[] { attr } );

			final TypedValue typedValue = new TypedValue();
			// This copy of the value is read only for the log line below.
			typedArray.getValue( 0, typedValue );
			log( "  obtainStyledAttributes() = %s", typedValue );

			return typedArray.getColorStateList( 0 );
		}
		else if ( id == 0 )
		{
			// For TYPE_ATTRIBUTE, value.data is the attribute id, which is resolved against the
			// external theme.
			if ( value.type == TypedValue.TYPE_ATTRIBUTE )
			{
				log( "  value.data = %s", CommonHelpers.intToHex( value.data ) );
				int temp2 = value.data;
				TypedArray typedArray = _externalTheme.obtainStyledAttributes( new int[] { temp2 } );
				return typedArray.getColorStateList( 0 );
			}
			else if ( isColor( value ) )
			{
				log( "  color = %s", CommonHelpers.intToHex( value.data ) );
				// Covers the ARGB8, RGB8, ARGB4 and RGB4 types that isColor accepts; value.data
				// already holds the color.
				return createColorStateList( value.data );
			}
		}

		try
		{
			log( "  super.loadColorStateList(...)" );
			// Runs the hidden method on the wrapped object rather than on this instance. Any
			// reflective failure, including a wrapped NotFoundException, is rethrown as a
			// RuntimeException.
			return (ColorStateList)loadColorStateList.invoke( _superResources, value, id );
		}
		catch ( Exception e )
		{
			throw new RuntimeException( e );
		}
	}

	public Drawable loadDrawable( final TypedValue value, final int id )
	{
		log( "loadDrawable(typedValue, id = %s)", toHex( id ) );
		log( "  typedValue: %s", toString( value ) );

		if ( value.data == 0xff00ff44 )
		{
			System.nanoTime();
		}

		// Uses the same mapping rule as loadColorStateList, but here the mapped attribute becomes
		// a drawable.
		final Integer attr = _map.get( id );

		if ( attr != null )
		{
			if ( BreakAtResourceEntryName != null )
			{
				final String resourceEntryName = _superResources.getResourceEntryName( id );

				if ( CommonHelpers.equalsNullable( (Object)BreakAtResourceEntryName, (Object)resourceEntryName ) )
				{
					System.nanoTime();
				}
			}

			return _externalTheme.obtainStyledAttributes( new int[] { attr } ).getDrawable( 0 );
		}
		else if ( id == 0 )
		{
			if ( value.type == TypedValue.TYPE_ATTRIBUTE )
			{
				return _externalTheme.obtainStyledAttributes( new int[] { value.data } ).getDrawable( 0 );
			}
			else if ( value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT )
			{
				return new ColorDrawable( value.data );
			}
		}

		try
		{
			if ( id == android.R.attr.textColorHighlight )
			{
				System.nanoTime();
			}
			// Unmapped ids, and id 0 values that are neither attributes nor colors, fall through
			// to the wrapped Resources.
			return (Drawable)loadDrawable.invoke( _superResources, value, id );
		}
		catch ( Exception e )
		{
			throw new RuntimeException( e );
		}
	}
}
