// Stand-in for the host's core library (com.mellatra.core): typed view lookup.
package com.mellatra.core.util;

import android.view.View;

public class ViewUtils {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, int id) {
		return (T) view.findViewById(id);
	}
}
