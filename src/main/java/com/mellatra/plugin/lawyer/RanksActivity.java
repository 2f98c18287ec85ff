/*
 * Shows a paged ranking of lawyers in a pull-to-refresh list. The list is filled first from a
 * cached copy of page 1, then from a GET to the entry URI passed in the intent. Each reply sets
 * the detail and avatar URI templates and the title, and DataBind parses its result into Lawyer
 * rows that either replace the list (page 1) or are appended to it. entryResponse keeps the latest
 * reply so pull-up knows which page to ask for next. Tapping a row opens that lawyer, and a row's
 * advisory area opens an order screen for that lawyer.
 */
package com.mellatra.plugin.lawyer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellatra.core.activity.BasePluginActivity;
import com.mellatra.core.domain.Lawyer;
import com.mellatra.core.protocol.RequestParams;
import com.mellatra.core.protocol.Response;
import com.mellatra.core.protocol.ResponseHandler;
import com.mellatra.core.service.CacheService;
import com.mellatra.core.service.impl.CacheServiceImpl;
import com.mellatra.core.util.FetchUtils;
import com.mellatra.core.util.IntentUtils;
import com.mellatra.core.util.JsonUtils;
import com.mellatra.core.widget.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RanksActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ViewHolder holder;
	private Adapter adapter;
	private String tag = RanksActivity.class.getSimpleName();
	private String detailUri;
	private String entry;
	private CacheService cache;
	private String avatarUri;

	/**
	 * Latest reply, cached or fetched; its page and page count drive the pull-up request, and it
	 * stays null until one is available.
	 */
	private Response entryResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entry = IntentUtils.getString(getIntent(), "entry");
		// The adapter must exist before initView, because the ViewHolder built there attaches it
		// to the list view.
		adapter = new Adapter(that);
		cache = CacheServiceImpl.getInstance(that);
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		View view = LayoutInflater.from(that).inflate(R.layout.activity_list,
				null);
		holder = new ViewHolder(view);
		that.setContentView(view);
		// The cached page-1 JSON is bound at once so the list has rows while the network request
		// runs; a malformed cache entry is only logged.
		String tmp = cache.getData("lawyer_ranks");
		if (!TextUtils.isEmpty(tmp)) {
			try {
				entryResponse = new Response(tmp);
				if (entryResponse.getCode() == 200) {
					setDetailUri(entryResponse.getApiUri("detailUri"));
					setAvatarUri(entryResponse.getApiUri("avatarUri"));
					String t = entryResponse.getCustom("pagetitle");
					if (!TextUtils.isEmpty(t)) {
						holder.actionBar.setTitle(t);
					} else {
						holder.actionBar.setTitle("金榜排名");
					}
					DataBind(entryResponse);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The first fetch is posted 100 ms later, after any cached data has been bound.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getItems(1);
			}
		}, 100);

	}

	/**
	 * 获取数据
	 * */
	private void getItems(final int page) {
		// Pages are 1-based and hold 20 rows each; page 1 is requested both on start and on
		// pull-down.
		RequestParams data = new RequestParams();
		data.put("page", page);
		data.put("pagesize", 20);
		getHttpUtils().get("", getEntry(), data, true, new ResponseHandler() {

			@Override
			public void onSuccess(Response response, String json) {
				// entryResponse is replaced before the code is checked, so paging follows whatever
				// page and page count the latest reply carries.
				entryResponse = response;
				if (response.getCode() == 200) {
					// Only page 1 is cached, which is what initView reads back on the next start.
					if (page == 1) {
						cache.insert("lawyer_ranks", json);
					}
					setDetailUri(response.getApiUri("detailUri"));
					setAvatarUri(response.getApiUri("avatarUri"));
					String t = response.getCustom("pagetitle");
					if (!TextUtils.isEmpty(t)) {
						holder.actionBar.setTitle(t);
					} else {
						holder.actionBar.setTitle("金榜排名");
					}
					DataBind(response);
				} else {
					// A reply with a code other than 200 binds nothing but still closes the
					// refresh indicator.
					onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				onRefreshComplete();
			}

		});

	}

	/**
	 * Decodes the reply's result into a list of Lawyer objects. A page number of 1 or less
	 * replaces the rows and a higher one appends, e.g. page 2 adds its 20 rows after the first 20.
	 * A parse failure leaves the list as it was, and the refresh indicator is closed either way.
	 */
	private void DataBind(Response response) {
		Type t = new TypeToken<List<Lawyer>>() {
		}.getType();
		try {
			List<Lawyer> list = JsonUtils.fromJson(
					response.getResult(), t);
			if (response.getPage() <= 1) {
				adapter.set(list);
			} else {
				adapter.put(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		onRefreshComplete();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class ViewHolder {
		private ActionBar actionBar;
		private PullToRefreshListView pullToRefreshListView1;
		private ListView listView1;
		private TextView tv_nodata;

		public ViewHolder(View v) {
			actionBar = (ActionBar) v.findViewById(R.id.actionBar1);
			actionBar.setHomeAction(new BasePluginActivity.BackAction(RanksActivity.this));
			actionBar.setTitle(getTitle());

			pullToRefreshListView1 = (PullToRefreshListView) v
					.findViewById(R.id.pullToRefreshListView1);
			// Mode BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the
			// next page.
			pullToRefreshListView1.setMode(PullToRefreshBase.Mode.BOTH);
			pullToRefreshListView1.setShowBottomIndicator(true);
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
							// At the last page, or before any page has loaded, no request is made.
							// For example, on page 3 of 3 only the indicator is closed.
							if (entryResponse != null && entryResponse.getPage() < entryResponse
									.getPageCount()) {
								getItems(entryResponse.getPage() + 1);
							} else {
								onRefreshComplete();
							}
						}
					});

			listView1 = pullToRefreshListView1.getRefreshableView();
			listView1.setAdapter(adapter);
			listView1.setOnItemClickListener(RanksActivity.this);
			// With no rows, the list shows the no-data text view instead.
			listView1.setEmptyView(v.findViewById(R.id.tv_nodata));

		}

	}

	/**
	 * Closing the indicator is posted 200 ms later rather than done at once.
	 */
	private void onRefreshComplete() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				holder.pullToRefreshListView1.onRefreshComplete();
			}
		}, 200);
	}

	class Adapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

		/**
		 * Rows in display order; a row's position also gives its rank.
		 */
		private List<Lawyer> list = new ArrayList<Lawyer>();
		private Context context;
		public ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Lawyers selected through onCheckedChanged, keyed by user id.
		 */
		private LongSparseArray<Lawyer> array = new LongSparseArray<Lawyer>();
		private LayoutInflater inflater;
		private Resources res;

		public Adapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.res = getResources();
		}

		public LongSparseArray<Lawyer> getSelectValues() {
			return array;
		}

		public void set(List<Lawyer> data) {
			list.clear();
			list.addAll(data);
			notifyDataSetChanged();
		}

		public void put(List<Lawyer> data) {
			list.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Lawyer getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Lawyer item = getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lawyer_rank_item1, null);
				// A new ItemHolder tags itself on the inflated view, so recycled views reach their
				// holder through getTag.
				new ItemHolder(convertView).DataBind(item, position);
			} else {
				((ItemHolder) convertView.getTag()).DataBind(item, position);
			}

			return convertView;
		}

		class ItemHolder {
			private TextView tv_value;
			private TextView tv_title;
			private TextView tv_area;
			private TextView tv_time;
			private TextView tv_intro;
			private TextView tv_realName;
			private RoundImageView iv_head;
			private ImageView iv_rank;
			private TextView tv_rank;
			private View rl_advisory;

			public ItemHolder(View v) {
				iv_rank = (ImageView) v.findViewById(R.id.iv_rank);
				tv_rank = (TextView) v.findViewById(R.id.tv_rank);
				tv_value = (TextView) v.findViewById(R.id.tv_value);
				tv_title = (TextView) v.findViewById(R.id.tv_title);
				tv_intro = (TextView) v.findViewById(R.id.tv_intro);
				tv_time = (TextView) v.findViewById(R.id.tv_time);
				tv_area = (TextView) v.findViewById(R.id.tv_area);
				tv_realName = (TextView) v.findViewById(R.id.tv_realName);
				iv_head = (RoundImageView) v.findViewById(R.id.iv_head);
				rl_advisory = v.findViewById(R.id.rl_advisory);
				// The advisory area is hidden when the host package name equals this fixed value;
				// otherwise this activity handles its clicks.
				if (that.getPackageName().equals("com.mellatra.lawyer.law")) {
					rl_advisory.setVisibility(View.GONE);
				} else {
					rl_advisory.setVisibility(View.VISIBLE);
					rl_advisory.setOnClickListener(RanksActivity.this);
				}
				v.setTag(this);
			}

			public void DataBind(Lawyer item, int position) {
				tv_rank.setText("");
				// The first three positions show drawables named vote_no1 to vote_no3, looked up
				// by name. From position 3 on, the number shown is position + 1, e.g. position 3
				// shows 4.
				if (position < 3) {
					int resid = res.getIdentifier("vote_no" + (position + 1),
							"drawable", getPackageName());
					if (resid > 0) {
						tv_rank.setText("");
						Drawable drawable = res.getDrawable(resid);
						iv_rank.setImageDrawable(drawable);
					}
					iv_rank.setVisibility(View.VISIBLE);
					tv_rank.setVisibility(View.GONE);
				} else {
					tv_rank.setText(String.valueOf(position + 1));
					iv_rank.setVisibility(View.GONE);
					tv_rank.setVisibility(View.VISIBLE);
				}
				if (rl_advisory != null) {
					// The bound Lawyer is stored as the advisory view's tag so onClick can read it
					// back.
					rl_advisory.setTag(item);
				}

				tv_realName.setText(FetchUtils.getLawyerName(item
						.getRealName()));
				tv_value.setText(String.valueOf(item.getPrValue()));
				// Shows buserid when it is positive and userid otherwise, in parentheses, e.g.
				// buserid 0 and userid 57 give (57).
				tv_title.setText("("
						+ String.valueOf(item.getBuserid() > 0 ? item
								.getBuserid() : item.getUserid()) + ")");

				tv_intro.setText(item.getOrganization());
				if (tv_area != null) {
					tv_area.setText(item.getRegionName());
				}
				if (tv_time != null) {
					tv_time.setVisibility(View.GONE);
				}
				// The try also covers getAvatarUri throwing while no avatar template has been
				// received yet.
				try {
					imageLoader.displayImage(getAvatarUri(item), iv_head,
							getHeadOption());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The CompoundButton's tag must hold a Lawyer. Checking adds it under its user id,
			// overwriting any existing entry, and unchecking removes it. The action bar text then
			// shows the resulting count.
			Lawyer item = (Lawyer) buttonView.getTag();
			if (isChecked) {
				array.put(item.getUserid(), item);
			} else {
				array.remove(item.getUserid());
			}
			holder.actionBar.setText(0, "选中 " + array.size());
		}
	}

	/**
	 * Fills every {userid} placeholder in the avatar template with the lawyer's user id, e.g.
	 * a/{userid}.jpg with user id 42 gives a/42.jpg.
	 */
	public String getAvatarUri(Lawyer item) {
		return getAvatarUri().replaceAll("\\{userid\\}",
				String.valueOf(item.getUserid()));
	}

	public String getDetailUri() {
		return detailUri;
	}

	public void setDetailUri(String detailUri) {
		this.detailUri = detailUri;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public String getAvatarUri() {
		return avatarUri;
	}

	public void setAvatarUri(String avatarUri) {
		this.avatarUri = avatarUri;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Hands the tapped lawyer's user id to entryUtils.showLawyer.
		Lawyer item = (Lawyer) parent.getItemAtPosition(position);
		entryUtils.showLawyer(item.getUserid());
	}

	@Override
	public void onClick(View v) {
		Bundle data = new Bundle();
		switch (v.getId()) {
		case R.id.rl_advisory:
			// The tag was set in ItemHolder.DataBind. The user id is narrowed to int for the
			// bundle, and the title puts the lawyer's real name into a fixed format.
			Lawyer item = (Lawyer) v.getTag();
			data.putInt("OwnerLawyerID", item.getUserid().intValue());
			data.putInt("TypeID", 2);
			data.putInt("orderType", 2);
			data.putString("Title", String.format("咨询%1$s", item.getRealName()));
			data.putString("realName", item.getRealName());
			// The order screen is started by class name through app.RunActivity with this bundle.
			app.RunActivity("com.mellatra.lawyer.task.AddActivity", data);
			break;

		default:
			break;
		}

	}

}
