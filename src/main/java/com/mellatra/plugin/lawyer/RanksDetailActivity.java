/*
 * Shows one lawyer's ranking card. The name, organization, ranking value, user id and avatar come
 * from the intent and are shown at once, while the counters come from a GET to the intent's entry
 * URI. The last counter reply is cached per user id and bound on start before the request, so the
 * stored counts show until the reply arrives. Tapping the avatar opens the lawyer's profile, and
 * tapping the rating row opens a comment list in another plugin.
 */
package com.mellatra.plugin.lawyer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellatra.core.activity.BasePluginActivity;
import com.mellatra.core.protocol.Api;
import com.mellatra.core.protocol.RequestParams;
import com.mellatra.core.protocol.Response;
import com.mellatra.core.protocol.ResponseHandler;
import com.mellatra.core.service.CacheService;
import com.mellatra.core.service.impl.CacheServiceImpl;
import com.mellatra.core.util.FetchUtils;
import com.mellatra.core.util.IntentUtils;
import com.mellatra.core.util.JsonUtils;
import com.mellatra.core.util.ViewUtils;
import com.mellatra.core.widget.RoundImageView;

public class RanksDetailActivity extends BaseActivity implements View.OnClickListener {

	private ViewHolder holder;
	private String tag = RanksDetailActivity.class.getSimpleName();
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private CacheService cache;
	private String entry;
	private long userid;
	private String avatarUri;
	private String realName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cache = CacheServiceImpl.getInstance(that);
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		View view = LayoutInflater.from(that).inflate(
				R.layout.activity_rank_detail, null);
		holder = new ViewHolder(view);
		that.setContentView(view);
		Intent intent = getIntent();
		userid = IntentUtils.getLong(intent, "userid");
		entry  = IntentUtils.getString(intent, "entry");
		avatarUri = IntentUtils.getString(intent, "avatarUri");
		realName = IntentUtils.getString(intent, "realName");
		holder.tv_corp.setText(IntentUtils.getString(intent, "corp"));
		holder.tv_realName.setText(realName);
		holder.tv_prvalue.setText(String.valueOf(IntentUtils.getLong(intent, "prValue")));
		// The buserid extra is shown in the user id field; userid itself is kept for the cache key
		// and the click handlers.
		holder.tv_userid.setText(String.valueOf( IntentUtils.getLong(intent, "buserid")));
		imageLoader.displayImage(avatarUri,
				holder.iv_head, getHeadOption());
		
		// The cache key is law_rank_ plus the userid extra, so each lawyer has its own entry; a
		// bad entry is only logged.
		String tmp = cache.getData("law_rank_"+ userid);
		if(!TextUtils.isEmpty(tmp)){
			try {
				DataBind(JsonUtils.fromJson(tmp, Item.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		initEntry();
	}
	
	private void initEntry(){
		RequestParams data = new RequestParams();
		// The request key comes from the PrimaryKey extra, not from userid.
		data.put("primarykey", IntentUtils.getString(getIntent(), "PrimaryKey"));
		// The counters come as a bare body; a reply with a code other than 200 is an error answer,
		// which neither overwrites that lawyer's cache entry nor is bound.
		GoTo(new Api("GET", entry),data,true,new ResponseHandler(){
			@Override
			public void onSuccess(Response response, String json) {
				// A code of 0 is let through as well as 200.
				if (response.getCode() != 0 && response.getCode() != 200)
					return;
				cache.insert("law_rank_"+ userid, json);
				DataBind(JsonUtils.fromJson(json, Item.class));
			}
		});
	}

	/**
	 * Gson fills these by matching JSON field names; any field absent from the reply stays 0.
	 */
	class Item{
		private int bigfrans;
		private int fanscount;
		private int helpusers;
		private int giftcount;
		private int ratingcount;
	}
	/**
	 * Each counter is shown with a fixed unit suffix after the number, e.g. a fanscount of 12
	 * shows 12 followed by its suffix.
	 */
	private void DataBind(Item item){
		String s = "%1$s个";
		holder.tv_bigfans.setText(String.format(s, item.bigfrans));
		holder.tv_fans.setText(String.format(s, item.fanscount));
		holder.tv_help.setText(String.format("%1$s人次", item.helpusers));
		holder.tv_mind.setText(String.format("%1$s份", item.giftcount));
		holder.tv_ratingcount.setText(String.format("%1$s次", item.ratingcount));
		
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}

	class ViewHolder {
		private TextView tv_ratingcount;
		private TextView tv_userid;
		private TextView tv_prvalue;
		private RoundImageView iv_head;
		private TextView tv_realName;
		private TextView tv_corp;
		private TextView tv_mind;
		private TextView tv_fans;
		private TextView tv_help;
		private TextView tv_bigfans;
		private ActionBar actionBar;

		public ViewHolder(View v) {
			tv_ratingcount = ViewUtils.findViewById(v, R.id.tv_ratingcount);
			tv_userid = ViewUtils.findViewById(v, R.id.tv_userid);
			tv_prvalue = ViewUtils.findViewById(v, R.id.tv_prvalue);
			iv_head = ViewUtils.findViewById(v, R.id.iv_head);
			iv_head.setOnClickListener(RanksDetailActivity.this);
			tv_realName = ViewUtils.findViewById(v, R.id.tv_realName);
			tv_corp = ViewUtils.findViewById(v, R.id.tv_corp);
			tv_mind = ViewUtils.findViewById(v, R.id.tv_mind);
			tv_fans = ViewUtils.findViewById(v, R.id.tv_fans);
			tv_help = ViewUtils.findViewById(v, R.id.tv_help);
			tv_bigfans = ViewUtils.findViewById(v, R.id.tv_bigfans);
			actionBar = (ActionBar) v.findViewById(R.id.actionBar1);
			actionBar.setHomeAction(new BasePluginActivity.BackAction(RanksDetailActivity.this));
			actionBar.setTitle("律师排行信息");
			v.findViewById(R.id.ll_ratingcount).setOnClickListener(RanksDetailActivity.this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			FetchUtils.doShowLawyer(that, userid);
			break;
		case R.id.ll_ratingcount:
			Bundle data = new Bundle();
			// The comment list gets the user id and real name taken from the intent.
			data.putLong("userid", userid);
			data.putString("realName", realName);
			app.RunPlugins("com.mellatra.plugin.activity", "com.mellatra.plugin.activity.CommitListActivity", data);
			break;
		default:
			break;
		}
	}

}
