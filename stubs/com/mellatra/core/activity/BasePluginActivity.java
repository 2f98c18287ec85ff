// Stand-in for the host's core library (com.mellatra.core): the base of a plug-in activity. It runs standalone, so "that" is
// the activity itself; it gives the plug-in the application, web API requests, messages and resources by name.
package com.mellatra.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.mellatra.core.BaseApplication;
import com.mellatra.core.HttpUtils;
import com.mellatra.core.protocol.Api;
import com.mellatra.core.protocol.RequestParams;
import com.mellatra.core.protocol.ResponseHandler;
import com.mellatra.core.util.EntryUtils;
import com.mellatra.core.widget.Alert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ryg.dynamicload.internal.DLIntent;

public class BasePluginActivity extends Activity {
	protected Activity that = this;
	protected BaseApplication app;
	protected Alert alert;
	protected EntryUtils entryUtils;
	protected ImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener();
	private HttpUtils httpUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getApplication();
		entryUtils = new EntryUtils(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils(that);
		}
		return httpUtils;
	}

	public void GoTo(Api api, RequestParams data, ResponseHandler handler) {
		GoTo(api, data, true, handler);
	}

	public void GoTo(Api api, RequestParams data, boolean showProgress, ResponseHandler handler) {
		getHttpUtils().request("", api, data, showProgress, handler);
	}

	public void showMessage(String message) {
		Toast.makeText(that, message, Toast.LENGTH_SHORT).show();
	}

	public void showSuccess(String message) {
		showMessage(message);
	}

	public void showError(String message) {
		showMessage(message);
	}

	public DisplayImageOptions getHeadOption() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public String getMyString(String name) {
		return getString(getResid(name, "string"));
	}

	public int getResid(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	public void startPluginActivityForResult(DLIntent intent, int requestCode) {
		that.startActivityForResult(intent, requestCode);
	}

	/** The home action: closes the activity. */
	public static class BackAction extends ActionBar.AbstractAction {
		private final Activity activity;

		public BackAction(Activity activity) {
			super(0, "返回");
			this.activity = activity;
		}

		public void performAction(View view) {
			activity.finish();
		}
	}
}
