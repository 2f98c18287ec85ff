/*
 * Shows a list of practice directions (Column records) fetched over HTTP and lets the user pick
 * one or several, then returns the choice to the calling activity. onCreate builds the screen with
 * an almost empty adapter, and a posted task downloads the list from the "entry" address and swaps
 * it into the adapter. In single mode a row tap returns that row's id and title. In multi mode row
 * taps toggle ids in the adapter's selectValue map, and the action bar button turns that map into
 * a string array result. The intent extras "showcb", "MaxSelect", "showunlimited" and
 * "SelectValue" choose these modes.
 */
package com.mellatra.plugin.lawyer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.markupartist.android.widget.ActionBar;
import com.mellatra.core.activity.BasePluginActivity;
import com.mellatra.core.domain.Column;
import com.mellatra.core.domain.Lawyer;
import com.mellatra.core.protocol.BaseResponse;
import com.mellatra.core.protocol.Response;
import com.mellatra.core.protocol.ResponseHandler;
import com.mellatra.core.util.IntentUtils;
import com.mellatra.core.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 专业方向选择（单选或多选）
 *
 */
public class SelectColumnActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	protected String TAG = "SelColumn";

	private ListView mListView;
	private ColumnAdapter adapter;
	/**
	 * Address passed to the HTTP GET in InitEntry, read from the "entry" extra.
	 */
	private String entry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.entry = IntentUtils.getString(getIntent(), "entry");// 数据的入口地址
		Init();
		// The download is posted after Init, so the adapter and list view already exist when the
		// response callback calls adapter.put.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InitEntry();
			}
		}, 100);

	}

	private void InitEntry() {
		this.getHttpUtils().get("", entry, null, true, new ResponseHandler() {
			@Override
			public void onSuccess(Response response, String content) {
				// Any other code leaves the list as Init built it: empty, or holding only the "不限"
				// row.
				if (response.getCode() == 200) {
					Type t = new TypeToken<BaseResponse<List<Column>, Lawyer>>() {
					}.getType();
					BaseResponse<List<Column>, Lawyer> tmp = JsonUtils.fromJson(content, t);

					// The row is inserted again because put clears the adapter list and drops the
					// row Init added, so exactly one "不限" row ends up at position 0.
					if (getIntent().getBooleanExtra("showunlimited", false)) {//显示不限选项
						Column unlimited = new Column();
						unlimited.setTitle("不限");
						tmp.getResult().add(0, unlimited);
					}
					adapter.put(tmp.getResult());
				}
			}
		});
	}

	/**
	 * 初始化
	 */
	protected void Init() {
		View view = LayoutInflater.from(that).inflate(R.layout.activity_select_column, null);
		that.setContentView(view);

		// The list starts with at most the "不限" row; the real rows arrive later through put, which
		// clears and refills this same list object.
		List<Column> list = new ArrayList<Column>();
		if (getIntent().getBooleanExtra("showunlimited", false)) {//显示不限选项
			Column unlimited = new Column();
			unlimited.setTitle("不限");
			list.add(0, unlimited);
		}

		Intent intent = getIntent();
		adapter = new ColumnAdapter(that, list);
		// When showcb is false the screen is single choice; when it is true it is multiple choice
		// with checkboxes.
		boolean showcb = intent.getBooleanExtra("showcb", false);

		ActionBar actionBar = (ActionBar) view.findViewById(R.id.actionBar1);
		actionBar.setTitle("专业方向");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAction(new BasePluginActivity.BackAction(this));

		adapter.setShowCb(showcb);
		// MaxSelect defaults to 5, and a value of 0 or less turns off the limit check in
		// onItemClick.
		adapter.setMaxSelect(intent.getIntExtra("MaxSelect", 5));

		mListView = (ListView) view.findViewById(R.id.list);

		if (!showcb) {// 单选
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Column item = (Column) parent.getItemAtPosition(position);
					Intent intent = new Intent();
					intent.putExtra("id", item.getId());
					intent.putExtra("title", item.getTitle());
					// Single choice ends the activity right away, with the tapped row's id and
					// title in the "id" and "title" extras.
					that.setResult(RESULT_OK, intent);
					finish();
				}
			});
		} else {// 多选
			// The confirm button is added only in multi mode and is the only way that mode returns
			// RESULT_OK.
			actionBar.addAction(new doSelAction());

			// Preselected ids arrive as strings, and each non-empty one must parse as a long or
			// Long.valueOf throws NumberFormatException. Their titles are stored empty because
			// only the keys are ever read back.
			String[] tmp = intent.getStringArrayExtra("SelectValue");
			if (tmp != null && tmp.length > 0) {
				for (String id : tmp) {
					if (!TextUtils.isEmpty(id)) {
						adapter.selectValue.put(Long.valueOf(id), "");
					}
				}
			}
			// In multi mode, taps go to this activity's onItemClick.
			mListView.setOnItemClickListener(this);
		}

		/*
		 * 设置视图数据适配器
		 */
		mListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Column item = (Column) parent.getItemAtPosition(position);
		// The tag is the ViewHolder set in getView, so the row's checkbox is reached without
		// another lookup.
		ViewHolder holder = (ViewHolder) view.getTag();
		// This blocks checking a new row once the count reaches the limit, while unchecking always
		// goes through. With MaxSelect 5 and five ids stored, tapping an unchecked row shows
		// "最多选择5个" and changes nothing.
		if (!holder.item_cb.isChecked() && adapter.getMaxSelect() > 0 && adapter.selectValue.size() >= adapter.getMaxSelect()) {
			this.showMessage(String.format("最多选择%1$s个", adapter.getMaxSelect()));
			return;
		}

		holder.item_cb.toggle();
		if (holder.item_cb.isChecked()) {
			// After the box is toggled on, the id is added when absent; if it is already stored it
			// is removed instead.
			if (adapter.selectValue.indexOfKey(item.getId()) < 0)//判断该专业方向是否已选择
				adapter.selectValue.put(item.getId(), item.getTitle());
			else
				adapter.selectValue.remove(item.getId());
		} else {
			adapter.selectValue.remove(item.getId());
		}
	}

	public class doSelAction extends ActionBar.AbstractAction {

		public doSelAction() {
			super(0, SelectColumnActivity.this.getMyString("btn_ok"));
		}

		@Override
		public void performAction(View view) {
			Intent intent = new Intent();
			// Only the selected ids are returned, not the titles, under "SelectValue", the same
			// key used to preselect rows on entry.
			intent.putExtra("SelectValue", adapter.getSelectValue());
			that.setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	class ViewHolder {
		public ImageView vIcon;
		public CheckBox item_cb;
		public TextView vName;
	}

	/**
	 * Backs the list view with Column rows and holds the multi-select state; the activity reads
	 * and writes selectValue directly.
	 */
	class ColumnAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
		LayoutInflater mInflater;
		private List<Column> items;
		private int layout = R.layout.column_item;
		private boolean showCb;
		private int maxSelect;
		/**
		 * Keys are the selected ids. Values are titles for rows picked by tap and empty strings
		 * for preselected ids, and only the keys drive the output and the checkbox state.
		 */
		public LongSparseArray<String> selectValue = new LongSparseArray<String>();

		public ColumnAdapter(Activity context, List<Column> items) {
			this.items = items;
			this.mInflater = context.getLayoutInflater();
		}

		public ColumnAdapter(Activity context, List<Column> items, int layout, int Height) {
			this.items = items;
			this.layout = layout;
			this.mInflater = context.getLayoutInflater();
		}

		/**
		 * The existing list is refilled in place so the reference shared with Init stays valid,
		 * then the rows are redrawn.
		 */
		public void put(List<Column> list) {
			items.clear();
			items.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * LongSparseArray keeps its keys sorted, so the ids come out ascending: with 12 and 3
		 * selected the result is ["3", "12"].
		 */
		public String[] getSelectValue() {
			String[] result = new String[selectValue.size()];
			for (int i = 0; i < selectValue.size(); i++) {
				result[i] = String.valueOf(selectValue.keyAt(i));//key
			}
			return result;
		}

		public void setData(List<Column> data) {
			this.items = data;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Column getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Column item = items.get(position);
			ViewHolder holder;
			// A holder is created once per inflated row and reused through the view tag when the
			// list recycles rows.
			if (convertView == null) { // if it's not recycled, initialize some attributes
				convertView = mInflater.inflate(layout, null);
				holder = new ViewHolder();
				holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				holder.vName = (TextView) convertView.findViewById(R.id.column_name);

				// The checkbox is made visible only at inflation time. showCb is set in Init
				// before the adapter is attached, so every row uses the same mode.
				if (isShowCb() && holder.item_cb != null) {
					holder.item_cb.setVisibility(View.VISIBLE);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.vName.setText(item.getTitle());
			if (isShowCb() && holder.item_cb != null) {
				// The check state is recomputed from selectValue on every bind, because a recycled
				// row would otherwise keep another item's checkbox state.
				holder.item_cb.setChecked(selectValue.indexOfKey(item.getId()) >= 0);//判断该专业方向是否已选择
				holder.item_cb.setTag(item.getId());
			}
			return convertView;
		}

		public boolean isShowCb() {
			return showCb;
		}

		public void setShowCb(boolean showCb) {
			this.showCb = showCb;
		}

		public int getMaxSelect() {
			return maxSelect;
		}

		public void setMaxSelect(int maxSelect) {
			this.maxSelect = maxSelect;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getTag() != null) {
				int id = (Integer) buttonView.getTag();
				if (isChecked) {
					if (selectValue.indexOfKey(id) < 0)//判断该专业方向是否已选择
						selectValue.put(id, "");
				} else {
					selectValue.remove(id);
				}
			}

		}
	}
}
