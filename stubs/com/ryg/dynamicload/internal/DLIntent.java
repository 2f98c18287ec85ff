// Stand-in for the dynamic-load framework's DLIntent: an Intent that names an activity of a plug-in package.
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {

	public DLIntent(String pluginPackage, Class<?> cls) {
		// This stub sets the Intent's component, while the framework's DLIntent keeps the plug-in
		// package and class name in its own fields instead.
		setClassName(pluginPackage, cls.getName());
	}
}
