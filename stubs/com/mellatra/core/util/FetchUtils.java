// Stand-in for the host's core library (com.mellatra.core): lawyer helpers shared by the plug-ins.
package com.mellatra.core.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mellatra.core.BaseApplication;

public class FetchUtils {

	/** The name as shown with its title, such as "张三律师". */
	public static String getLawyerName(String name) {
		return TextUtils.isEmpty(name) || name.endsWith("律师") ? name : name + "律师";
	}

	/** Opens the lawyer plug-in's detail of that lawyer. */
	public static void doShowLawyer(Context context, long userid) {
		Bundle data = new Bundle();
		data.putString("PrimaryKey", String.valueOf(userid));
		((BaseApplication) context.getApplicationContext()).RunPlugins("com.mellatra.plugin.lawyer",
				"com.mellatra.plugin.lawyer.DetailActivity", data);
	}
}
