/*
 * Shows the intimacy value between the current user and another user. The avatarUri extra is a URL
 * template; the {userid} placeholder in it is filled once with the current user's id and once with
 * the PrimaryKey extra to load the two avatars. The value and the other user's name also come from
 * the intent, and DataBind writes them into the views after ViewHolder has looked them up.
 */
package com.mellatra.plugin.lawyer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellatra.core.activity.BasePluginActivity;
import com.mellatra.core.util.IntentUtils;
import com.mellatra.core.widget.RoundImageView;

public class IntimacyDetailsActivity extends BaseActivity {

	private ViewHolder holder;

	public ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The template must be set before initView, because DataBind builds both avatar URLs from
		// it.
		setAvatarUri(IntentUtils.getString(getIntent(), "avatarUri"));
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		View view = LayoutInflater.from(that).inflate(R.layout.my_lawyer_detail1, null);
		holder = new ViewHolder(view);
		that.setContentView(view);
		DataBind();
	}

	private void DataBind() {
		Log.d("Detail", "avatarUri=" + avatarUri);
		Intent intent = getIntent();
		// The first image is the signed-in user's avatar and the second is the avatar of the user
		// identified by the PrimaryKey extra.
		imageLoader.displayImage(getAvatarUri(String.valueOf(app.getUserid()))
				, holder.iv_head1, getHeadOption());
		imageLoader.displayImage(getAvatarUri(IntentUtils.getString(intent, "PrimaryKey"))
				, holder.iv_head2, getHeadOption());
		// The integer intimacy extra is shown as plain text.
		holder.tv_intimacy_value.setText(String.valueOf(IntentUtils.getInteger(intent, "intimacy")));
		holder.tv_peer_user.setText(String.format("我对%1$s"
				, IntentUtils.getString(intent, "realName")));
	}

	private String avatarUri;

	public String getAvatarUri() {
		return avatarUri;
	}

	public void setAvatarUri(String avatarUri) {
		this.avatarUri = avatarUri;
	}


	/**
	 * Replaces every {userid} in the template, so ".../{userid}.jpg" with "42" becomes
	 * ".../42.jpg"; the id is used as a regex replacement string.
	 */
	public String getAvatarUri(String userid) {
		return getAvatarUri().replaceAll("\\{userid\\}", userid);
	}


	class ViewHolder {
		private ActionBar actionBar;
		private RoundImageView iv_head1;
		private RoundImageView iv_head2;
		private TextView tv_peer_user;
		private TextView tv_intimacy_value;

		public ViewHolder(View v) {
			actionBar = (ActionBar) v.findViewById(R.id.actionBar1);
			actionBar.setTitle("亲密度");
			actionBar.setHomeAction(new BasePluginActivity.BackAction(IntimacyDetailsActivity.this));
			iv_head1 = (RoundImageView) v.findViewById(R.id.iv_head1);
			iv_head2 = (RoundImageView) v.findViewById(R.id.iv_head2);
			tv_peer_user = (TextView) v.findViewById(R.id.tv_peer_user);
			tv_intimacy_value = (TextView) v.findViewById(R.id.tv_intimacy_value);
		}

	}
}
