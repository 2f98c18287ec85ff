/*
 * Shows a paged list of lawyer records fetched from an endpoint named in the launching intent.
 * Pull-down reloads the first page and pull-up loads the next one. Each successful response
 * supplies avatar and detail URI templates and an optional page title, and its items either
 * replace or extend the adapter's rows. Subclasses configure the screen in Init and handle taps in
 * onItemClick. In selection mode, rows carry checkboxes and an action bar button returns the
 * chosen ids and names as the result, and optionally as a broadcast.
 */
package com.mellatra.plugin.lawyer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Log;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellatra.core.activity.BasePluginActivity;
import com.mellatra.core.domain.Lawyer;
import com.mellatra.core.protocol.Next;
import com.mellatra.core.protocol.RequestParams;
import com.mellatra.core.protocol.Response;
import com.mellatra.core.protocol.ResponseHandler;
import com.mellatra.core.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public abstract class AbstractListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Views of the inflated layout; null until initView runs, so anything touching the action bar
	 * must come after it.
	 */
	private ViewHolder holder;
	private String detailUri;
	private String entry;
	/**
	 * Latest entry response whatever its code; pull-up paging reads its page and page count.
	 */
	private Response entryResponse;
	private String avatarUri ;
	/**
	 * Read by the Adapter constructor to pick the row layout and by onCreate to add the select
	 * action, so it only takes effect if set during Init.
	 */
	private boolean selectbox;
	private SelectAction selectAction;
	private boolean resultBroadcast;
	private String broadcastAction;
	private String tag=AbstractListActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entry=IntentUtils.getString(getIntent(),"entry");
		resultBroadcast=IntentUtils.getBoolean(getIntent(),"resultBroadcast",false);
		broadcastAction=IntentUtils.getString(getIntent(),"action");
		String title=IntentUtils.getString(getIntent(),"title");
		// Goes through the superclass because holder does not exist yet; ViewHolder later copies
		// getTitle() into the action bar.
		super.setTitle(title);
		// Init runs before the adapter is built because the Adapter constructor reads
		// isSelectbox().
		Init();
		// Must exist before initView, whose ViewHolder attaches it to the list view.
		adapter=new Adapter(that);
		initView(savedInstanceState);
		if(isSelectbox()){
			selectAction=new SelectAction();
			// Added only after initView so holder.actionBar is available.
			holder.actionBar.addAction(selectAction);
		}
		onCreated();
	}
	
	public abstract void Init();
	
	public abstract void onCreated();

	private void initView(Bundle savedInstanceState) {
		final View view=LayoutInflater.from(that).inflate(R.layout.activity_list, null);
		holder=new ViewHolder(view);
		that.setContentView(view);

		// The first page is requested 100 ms after the content view is set.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InitEntry(1);
			}
		},100);

	}

	/**
	 * Fetches one page of the entry endpoint; page numbering starts at 1, used by both the first
	 * load and pull-down.
	 */
	private void InitEntry(int page) {
		RequestParams data=new RequestParams();
		data.put("page", page);
		getHttpUtils().get("", getEntry(), data,true,new ResponseHandler() {
			
			@Override
			public void onSuccess(Response response,String responseBody) {
				// Stored even for non-200 codes, so a later pull-up compares against this
				// response's paging.
				entryResponse=response;
				if(response.getCode()==200){
					 // The URI templates are refreshed from every successful page, not just the
					 // first.
					 setDetailUri(response.getApiUri("detailUri"));
					 setAvatarUri(response.getApiUri("avatarUri"));
					 final  String  t=response.getCustom("pagetitle");
					 if(!TextUtils.isEmpty(t))
						 holder.actionBar.setTitle(t);
					 DataBind(response);
				}else{
					// A non-200 result only closes the refresh indicator and keeps the current
					// rows.
					onRefreshComplete();
				}
			}
			
			@Override
			public void onNext(Next next) {
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				holder.pullToRefreshListView1.onRefreshComplete();
			}
		});
	}

	/**
	 * Page 1 or lower replaces the rows and later pages append, so page 1 then page 2 of ten rows
	 * each leaves 20 rows. A JSONException while parsing is printed before the adapter is touched,
	 * so the list stays unchanged.
	 */
	private void DataBind(Response response) {
		onRefreshComplete();
		try {
			 JSONArray json = new JSONArray(response.getResult());
			 List<Lawyer> list=new ArrayList<Lawyer>();
			 for (int i = 0; i < json.length(); i++) {
				 list.add(Lawyer.fromJson(json.getJSONObject(i).toString()));
			}
			 if(response.getPage().intValue()<=1){
				 adapter.set(list);
			 }else{
				 adapter.put(list);
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	private Adapter adapter;
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public abstract void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3);
	
	@Override
	public void setTitle(CharSequence title) {
		holder.actionBar.setTitle(title);
	}
	
	class ViewHolder{
		private ActionBar actionBar;
		private PullToRefreshListView pullToRefreshListView1;
		private ListView listView1;
		private TextView tv_nodata;
		public ViewHolder(View view){
			actionBar=(ActionBar)view.findViewById(R.id.actionBar1);
			actionBar.setHomeAction(new BasePluginActivity.BackAction(AbstractListActivity.this));
			actionBar.setTitle(getTitle());
			pullToRefreshListView1=(PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView1);
			// BOTH enables pull-down and pull-up gestures.
			pullToRefreshListView1.setMode(PullToRefreshBase.Mode.BOTH);
			pullToRefreshListView1.setShowBottomIndicator(true);
			pullToRefreshListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					InitEntry(1);
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// no page loaded yet: nothing to continue from
					if(entryResponse!=null&&entryResponse.getPage()<entryResponse.getPageCount()){
						// For page 2 of 3 this requests page 3; once page reaches page count, the
						// indicator is simply closed.
						InitEntry(entryResponse.getPage()+1);
					}else{
						onRefreshComplete();
					}
				}
			 });
			listView1=pullToRefreshListView1.getRefreshableView();
			listView1.setAdapter(adapter);
			listView1.setOnItemClickListener(AbstractListActivity.this);
			tv_nodata=(TextView) view.findViewById(R.id.tv_nodata);
			// The no-data text shows while the adapter has zero rows.
			listView1.setEmptyView(tv_nodata);
		}
		
	}
	
	/**
	 * Closes the refresh indicator 200 ms later rather than at once.
	 */
	private void onRefreshComplete(){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				holder.pullToRefreshListView1.onRefreshComplete();
			}
		},200);
	}
	
	
	public String getAvatarUri(Lawyer item){
		// Replaces every {userid} in the template with the user id, e.g. "/{userid}.png" with id
		// 42 becomes "/42.png"; the template stays null until a successful response.
		return getAvatarUri().replaceAll("\\{userid\\}", String.valueOf(item.getUserid()));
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

	public boolean isSelectbox() {
		return selectbox;
	}

	public void setSelectbox(boolean selectbox) {
		this.selectbox = selectbox;
	}


	class Adapter extends BaseAdapter implements  CompoundButton.OnCheckedChangeListener{
		private List<Lawyer> list=new ArrayList<Lawyer>();
		private Context context;
		private LayoutInflater inflater;
		private int layoutResid;
		public ImageLoader imageLoader=ImageLoader.getInstance(); 
		/**
		 * Selection keyed by user id, so checking the same person twice keeps one entry; set()
		 * clears only the rows, so selections survive reloads.
		 */
		private  LongSparseArray<Lawyer> array = new LongSparseArray<Lawyer>();
		public Adapter(Context context){
			this.context=context;
			inflater=LayoutInflater.from(this.context);
			if(isSelectbox())
				layoutResid=R.layout.lawyer_item2;
			else
				layoutResid=R.layout.lawyer_item1;
		}
		
		public  LongSparseArray<Lawyer> getSelectValues(){
			return array;
		}
		
	    public void set(List<Lawyer> data){
	    	list.clear();
	    	list.addAll(data);
	    	notifyDataSetChanged();
	    }
	    
	    public void put(List<Lawyer> data){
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
			Lawyer item=getItem(position);
			// The ItemHolder constructor stores itself as the view's tag, which the recycled-view
			// branch reads back.
			if (convertView == null) {
				convertView=inflater.inflate(layoutResid, null);
				ItemHolder holder=new ItemHolder(convertView);
				holder.DataBind(item);
			}else{
				ItemHolder holder=(ItemHolder) convertView.getTag();
				holder.DataBind(item);
			}
			return convertView;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			// The lawyer comes from the checkbox tag set in DataBind; the count label goes to
			// action index 0.
			Lawyer item=(Lawyer) buttonView.getTag();
			if(isChecked){
				array.put(item.getUserid(), item);
			}else{
				array.remove(item.getUserid());
			}
			holder.actionBar.setText(0,"选中 "+array.size());
		}
		
		
		class ItemHolder{
			private TextView  tv_title,tv_intro,tv_time,tv_area,tv_realName;
			private ImageView iv_icon;
			private CheckBox cb_select;
			
			public ItemHolder(View view){
				 tv_title=(TextView) view.findViewById(R.id.tv_title);
				 tv_intro=(TextView) view.findViewById(R.id.tv_intro);
				 tv_time=(TextView) view.findViewById(R.id.tv_time);
				 tv_area=(TextView) view.findViewById(R.id.tv_area);
				 tv_realName=(TextView) view.findViewById(R.id.tv_realName);
				 iv_icon=(ImageView) view.findViewById(R.id.iv_icon);
				 cb_select=(CheckBox) view.findViewById(R.id.cb_select);
				 // findViewById gives null for views absent from the inflated row layout, so
				 // optional views are checked.
				 if(cb_select!=null)
					 cb_select.setOnCheckedChangeListener(Adapter.this);
				 view.setTag(this);
			}
			public void DataBind(Lawyer item){
				tv_realName.setText(item.getRealName());
				tv_title.setText(item.getKindText());
				tv_intro.setText(item.getOrganization());
				if(tv_area!=null)
					tv_area.setText(item.getRegionName());
				if(tv_time!=null)
					tv_time.setVisibility(View.GONE);
				if(cb_select!=null){
					// The tag is set before setChecked so a listener fired on a recycled row
					// updates this row's lawyer, not the previous one.
					cb_select.setTag(item);
					cb_select.setChecked(array.indexOfKey(item.getUserid())>=0);
				}
				// Errors here, including a null avatar template, are printed and leave the text
				// fields bound.
				try {
					imageLoader.displayImage(getAvatarUri(item), iv_icon, getHeadOption());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public class SelectAction extends ActionBar.AbstractAction {

		public SelectAction() {
			super(0, "选择");
		}

		@Override
		public void performAction(View view) {
			// The ids and names arrays are parallel, filled in the sparse array's ascending key
			// order; an empty selection yields zero-length arrays.
			int size = adapter.getSelectValues().size();
			long[] ids = new long[size];
			String[] names = new String[size];
			for(int i=0;i<size;i++){
				Lawyer item=adapter.getSelectValues().valueAt(i);
				ids[i] = item.getUserid();
				names[i] = item.getRealName();
			}
			final Intent data = new Intent();
			data.putExtra("ids", ids);
			data.putExtra("names", names);
			// The result is always set; the same intent is also broadcast only when requested with
			// a non-empty action.
			that.setResult(RESULT_OK, data);
			if(resultBroadcast&&!TextUtils.isEmpty(broadcastAction)){
				data.setAction(broadcastAction);
				that.sendBroadcast(data);
				Log.d(tag,"发送广播 "+broadcastAction);
			}
			finish();
		}
	}


}
