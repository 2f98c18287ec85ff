// Stand-in for the host's core library (com.mellatra.core): the host application. It keeps the signed-in user id, starts host
// and plug-in activities by class name and sets up the image loader.
package com.mellatra.core;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseApplication extends Application {
	private long userid;

	@Override
	public void onCreate() {
		super.onCreate();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	/** Starts the host's activity of that class name with the bundle as extras. */
	public void RunActivity(String className, Bundle data) {
		RunPlugins(getPackageName(), className, data);
	}

	/** Starts the activity of that class name in that plug-in's package with the bundle as extras. */
	public void RunPlugins(String pluginPackage, String className, Bundle data) {
		Intent intent = new Intent();
		intent.setClassName(pluginPackage, className);
		intent.putExtras(data);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
