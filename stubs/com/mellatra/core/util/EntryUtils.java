// Stand-in for the host's core library (com.mellatra.core): entry points that a plug-in activity opens.
package com.mellatra.core.util;

import android.content.Context;

public class EntryUtils {
	private final Context context;

	public EntryUtils(Context context) {
		this.context = context;
	}

	public void showLawyer(long userid) {
		FetchUtils.doShowLawyer(context, userid);
	}
}
