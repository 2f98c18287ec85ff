/*
 * Shows the current user's lawyer list. A per-user cached copy is shown at once, and then a fresh
 * copy is requested from the friend API. Each successful response replaces the cached JSON and the
 * adapter's rows. A user id below 1 sends the user to logon instead of fetching. Tapping a row
 * opens the intimacy detail screen as a plugin activity. Its extras are the row's peer id, rank,
 * real name, the avatar template and the detail entry.
 */
package com.mellatra.plugin.lawyer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ryg.dynamicload.internal.DLIntent;
import com.mellatra.core.Config;
import com.mellatra.core.activity.BasePluginActivity;
import com.mellatra.core.protocol.Api;
import com.mellatra.core.protocol.RequestParams;
import com.mellatra.core.protocol.Response;
import com.mellatra.core.protocol.ResponseHandler;
import com.mellatra.core.service.CacheService;
import com.mellatra.core.service.impl.CacheServiceImpl;
import com.mellatra.core.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * `that` and `app` come from BaseActivity. The instance is also the list's item click listener.
 */
public class MyLawyerListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ViewHolder holder;
	private Adapter adapter;
	private CacheService cache;
	private LayoutInflater inflater;
	/**
	 * A URI template in which each {userid} is replaced per row by getAvatarUri(String).
	 */
	private String avatarUri;
	/**
	 * Sent as the "entry" extra on row clicks. It is assigned here only through setDetailUri.
	 */
	private String detailUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created before initView, because the ViewHolder built there attaches it
		// to the list.
		adapter = new Adapter(that);
		cache = CacheServiceImpl.getInstance(that);
		inflater = LayoutInflater.from(that);
		avatarUri = Config.getAvatarUri();
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		View v = LayoutInflater.from(that).inflate(
				R.layout.my_lawyer_list_activity, null);
		holder = new ViewHolder(v);
		that.setContentView(v);
		// The cache key joins "mylawyer_list" and the user id, so each user's list is cached
		// separately. For user 5 the key is "mylawyer_list5".
		String tmp = cache.getData("mylawyer_list" + app.getUserid());
		if (!TextUtils.isEmpty(tmp)) {
			try {
				Type t = new TypeToken<List<Item>>() {
				}.getType();
				List<Item> list = JsonUtils.fromJson(tmp, t);
				adapter.setData(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Always asks for page 1, even when cached rows were shown, so the cache only fills the
		// screen until the server replies.
		getItems(1);
	}

	private void getItems(int pageIndex) {
		// A user id below 1 goes to LogonActivity with callback 1, and nothing is fetched.
		if (app.getUserid() < 1) {
			Bundle logonExtras = new Bundle();
			logonExtras.putInt("callback", 1);
			app.RunActivity("com.mellatra.lawyer.LogonActivity", logonExtras);
			// Ends any refresh indicator, since no response will arrive to end it.
			holder.pullToRefreshListView1.onRefreshComplete();
			return;
		}
		RequestParams data = new RequestParams();
		data.put("userid", app.getUserid());
		// Role 21 is sent as an Integer object alongside the user id.
		data.put("userRole", Integer.valueOf(21));
		GoTo(new Api("GET", Config.getApiUrl() + "friend?method=getitems"),
				data, new ResponseHandler() {

					@Override
					public void onSuccess(Response response,
							String responseBody) {

						// The raw body is cached before parsing, so the next initView shows
						// exactly what the server last returned.
						cache.insert("mylawyer_list" + app.getUserid(),
								responseBody);
						Type t = new TypeToken<List<Item>>() {
						}.getType();
						List<Item> list = JsonUtils.fromJson(responseBody, t);
						// setData ignores null. A body that parses to null keeps the old rows
						// while still ending the refresh.
						adapter.setData(list);
						holder.pullToRefreshListView1.onRefreshComplete();

					}

				});
	}

	public String getAvatarUri() {
		return avatarUri;
	}

	public void setAvatarUri(String avatarUri) {
		this.avatarUri = avatarUri;
	}

	/**
	 * Replaces every {userid} with the given id. For example, the template "img/{userid}/a.png"
	 * with id "42" gives "img/42/a.png". The id is used as a regex replacement string, so digit
	 * ids pass through unchanged.
	 */
	public String getAvatarUri(String userid) {
		return getAvatarUri().replaceAll("\\{userid\\}", userid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the parent view, so the position already matches any header rows the
		// pull-to-refresh list adds.
		Item item = (Item) parent.getItemAtPosition(position);
		DLIntent intent = new DLIntent(getPackageName(),
				IntimacyDetailsActivity.class);
		intent.putExtra("entry", getDetailUri());
		intent.putExtra("PrimaryKey", String.valueOf(item.PeerUserID));
		// A missing rank is sent as 0, the same value the row shows.
		intent.putExtra("intimacy", item.FriendRankValue == null ? 0
				: item.FriendRankValue);
		intent.putExtra("avatarUri", avatarUri);
		intent.putExtra("realName", item.RealName);
		// Request code 0. This class does not handle a result for it.
		startPluginActivityForResult(intent, 0);
	}

	public String getDetailUri() {
		return detailUri;
	}

	public void setDetailUri(String detailUri) {
		this.detailUri = detailUri;
	}

	/**
	 * Binds the action bar and list from the inflated layout and wires the list to the activity.
	 */
	class ViewHolder {
		private PullToRefreshListView pullToRefreshListView1;
		private ActionBar actionBar;

		public ViewHolder(View v) {
			actionBar = (ActionBar) v.findViewById(R.id.actionBar1);
			actionBar.setTitle("我的律师");
			actionBar.setHomeAction(new BasePluginActivity.BackAction(MyLawyerListActivity.this));
			pullToRefreshListView1 = (PullToRefreshListView) v
					.findViewById(R.id.pullToRefreshListView1);
			pullToRefreshListView1.setAdapter(adapter);
			// With DISABLED mode no pull gesture is offered, so the listener below only fires if
			// the mode is changed. Pull-down reloads page 1, and pull-up does nothing.
			pullToRefreshListView1.setMode(PullToRefreshBase.Mode.DISABLED);
			pullToRefreshListView1
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							getItems(1);
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {

						}

					});
			pullToRefreshListView1
					.setOnItemClickListener(MyLawyerListActivity.this);
			// The no_data view is shown by the list whenever the adapter count is 0.
			pullToRefreshListView1.setEmptyView(v.findViewById(R.id.no_data));
		}

	}

	class Adapter extends BaseAdapter {
		private List<Item> list = new ArrayList<Item>();
		public ImageLoader imageLoader;

		public Adapter(Context context) {
			this.imageLoader = ImageLoader.getInstance();
		}

		/**
		 * Replaces all rows, then refreshes. A null list is ignored and leaves the current rows.
		 */
		public void setData(List<Item> list) {
			if (list != null) {
				this.list.clear();
				this.list.addAll(list);
				notifyDataSetChanged();
			}
		}

		/**
		 * Appends without a null check and refreshes.
		 */
		public void put(List<Item> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Item getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. Rows are looked up by position, not by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item = getItem(position);
			// A new row view gets an ItemHolder that stores itself as the view's tag. A recycled
			// view reuses that tag, so the findViewById lookups run once per view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_lawyer_item1, null);
				ItemHolder holder = new ItemHolder(convertView);
				holder.DataBind(item);

			} else {
				ItemHolder holder = (ItemHolder) convertView.getTag();
				holder.DataBind(item);
			}
			return convertView;
		}

		class ItemHolder {
			private TextView tv_realname;
			private TextView tv_intimacy;
			private TextView tv_userid;
			private ImageView iv_icon;

			public ItemHolder(View v) {
				this.tv_realname = (TextView) v.findViewById(R.id.tv_realname);
				this.tv_intimacy = (TextView) v.findViewById(R.id.tv_intimacy);
				this.tv_userid = (TextView) v.findViewById(R.id.tv_userid);
				this.iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
				v.setTag(this);
			}

			public void DataBind(Item item) {
				this.tv_realname.setText(item.RealName);
				this.tv_intimacy
						.setText(item.FriendRankValue == null ? "0"
								: String.valueOf(item.FriendRankValue));
				// Shows BUserID in parentheses, or PeerUserID when BUserID is null or below 1. For
				// example, BUserID 0 and PeerUserID 57 give "(57)".
				this.tv_userid.setText(String.format(
						"(%1$s)",
						item.BUserID == null || item.BUserID < 1 ? item.PeerUserID
								: item.BUserID));
				// The avatar is always keyed by PeerUserID, even when BUserID is the id shown.
				imageLoader.displayImage(
						getAvatarUri(String.valueOf(item.PeerUserID)),
						this.iv_icon, getHeadOption());
			}
		}
	}

	/**
	 * One row of the friend list. It is filled by JsonUtils.fromJson through a Gson TypeToken for
	 * List<Item>, so these field names follow the response's keys.
	 */
	class Item {
		private String RealName;
		private Long PeerUserID;
		private Integer FriendRankValue;
		private Long BUserID;
	}

}
