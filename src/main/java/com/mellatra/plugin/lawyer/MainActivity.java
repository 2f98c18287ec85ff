/*
 * Shows a screen of buttons. Each button first stores a fixed user id on the shared application
 * object, then opens one of the plugin's activities. Some of those activities get a fixed key, or
 * an API entry built from the core Config, as an extra.
 */
package com.mellatra.plugin.lawyer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellatra.core.BaseApplication;
import com.mellatra.core.Config;

public class MainActivity extends Activity {

	private BaseApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getApplication();
		setContentView(R.layout.activity_main);
	}
	
	public void BtnClick(View v) {

		// The id is stored before the switch, so it is set even when the clicked view matches no
		// case below.
		app.setUserid(10361000);

		Intent intent = null;
		switch (v.getId()) {

		case R.id.button1:
			intent = new Intent(this, SearchActivity.class);
			break;
		case R.id.button2:
			intent = new Intent(this, ListActivity.class);
			break;
		case R.id.button3:
			intent = new Intent(this, EditActivity.class);
			break;
		case R.id.button4:
			intent = new Intent(this, DetailActivity.class);
			// The detail screen gets a fixed primary key, passed as a String.
			intent.putExtra("PrimaryKey", "10003000");
			break;
		case R.id.button5:
			intent = new Intent(this, RanksActivity.class);
			intent.putExtra("entry",
					Config.getApi("lawyer")+"&method=getranks");
			break;
		}
		// A view id with no matching case leaves the intent null, and nothing is started.
		if(intent!=null){
			startActivity(intent);
		}
	}
}
