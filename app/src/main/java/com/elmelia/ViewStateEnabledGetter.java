/*
 * Maps an ErrorInfo to the Boolean from its isConnectionError method.
 */
package com.elmelia;

import com.elmelia.errors.ErrorInfo;

class ViewStateEnabledGetter implements Converter<ErrorInfo, Boolean> {
	@Override
	public Boolean convert(ErrorInfo value) {
		return value.isConnectionError();
	}

}
