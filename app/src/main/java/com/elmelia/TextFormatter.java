/*
 * Instance wrapper that passes text straight to FormatUtils.format.
 */
package com.elmelia;

import com.jalnetor.commons.utils.FormatUtils;

public class TextFormatter
{
	public String format( String text )
	{
		return FormatUtils.format( text );
	}
}
