/*
 * Shows one lawyer's profile, drawing it first from a cached response and then from the network.
 * onCreate reads the entry URI, role flag and primary key from the intent. initView then inflates
 * the layout, builds the ViewHolder and calls InitEntry. InitEntry draws any cached JSON stored
 * under an MD5 of the entry plus the key, and getItem then fetches fresh data, caches it and binds
 * it again. setApis must run before DataBind, because DataBind reads the avatar, IM and add-friend
 * URIs that setApis stores; onClick and the add-friend action act on the bound lawyer.
 */
package com.mellatra.plugin.lawyer;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ryg.dynamicload.internal.DLIntent;
import com.mellatra.core.Config;
import com.mellatra.core.activity.BasePluginActivity;
import com.mellatra.core.domain.Lawyer;
import com.mellatra.core.protocol.Api;
import com.mellatra.core.protocol.Next;
import com.mellatra.core.protocol.RequestParams;
import com.mellatra.core.protocol.Response;
import com.mellatra.core.protocol.ResponseHandler;
import com.mellatra.core.service.CacheService;
import com.mellatra.core.service.impl.CacheServiceImpl;
import com.mellatra.core.util.FetchUtils;
import com.mellatra.core.util.IntentUtils;
import com.mellatra.core.util.JsonUtils;
import com.mellatra.core.util.MD5Utils;
import com.mellatra.core.util.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DetailActivity extends BaseActivity implements View.OnClickListener {
	private String tag=DetailActivity.class.getSimpleName();
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Defaults to true unless the intent supplies "isuser". True shows the gift button row; false
	 * hides it and lets DataBind manage the add-friend action.
	 */
	private boolean userRole=true;
	/**
	 * Set only from the response's custom "showCert" value by an exact, case-sensitive match on
	 * "true". It gates the certificate viewer in onClick.
	 */
	private boolean showCert=false;
	
	/**
	 * Null until DataBind succeeds once. onClick and onFailure treat null as nothing shown yet.
	 */
	private Lawyer lawyer;
	private String entry;
	private String imEntry;
	private String PrimaryKey;
	private String AvatarUri;
	private String CertificateUrl;
	private ViewHolder holder;
	private CacheService cache;
	
	
    /**
     * Add-friend API from the latest response. When it is null, DataBind removes the action bar
     * button or never adds it.
     */
    private Api addfriend;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cache=CacheServiceImpl.getInstance(that);
		
		entry=IntentUtils.getString(getIntent(), "entry");
		
		// Fallback template. Its {primarykey} placeholder has the same name as the request
		// parameter put in InitEntry and getItem.
		if(TextUtils.isEmpty(entry))
			entry=Config.getApi("lawyer")+"&method=getitem&userid={primarykey}";
		
		setUserRole(IntentUtils.getBoolean(getIntent(), "isuser", userRole));
		PrimaryKey=IntentUtils.getString(getIntent(), "PrimaryKey");		
		
		initView(savedInstanceState);
	}
	private void initView(Bundle savedInstanceState) {
		View view= LayoutInflater.from(that).inflate(R.layout.activity_detail, null);
		holder=new ViewHolder(view);			
		that.setContentView(view);
		InitEntry();		
	}	
	private void InitEntry() {
		Log.d(tag, entry);
		RequestParams data=new RequestParams();
		data.put("primarykey", PrimaryKey);		
		// Same key formula as in getItem, so a response cached there is found here.
		String key=MD5Utils.MD5String(entry+data.getString("primarykey"));
		String tmp=cache.getData(key);
		// A cached copy is drawn at once and any parse error is only logged. The network fetch
		// below runs either way and redraws the page.
		if(!TextUtils.isEmpty(tmp))
			try {
				Response response=new Response(tmp);
				setApis(response);
				DataBind(response.getResult());
				
			} catch (Exception e) {
				e.printStackTrace();
			}		
		getItem();
	}
	private void setApis(Response response) {
		AvatarUri=response.getApiUri("avatarUri");
		imEntry=response.getApiUri("imentry");
		addfriend=response.getApi("addfriendUri");
		showCert=response.getCustom("showCert","false").equals("true");
	}
	/**
	 * Also re-entered from the offline panel's click handler. Each call rebuilds the same cache
	 * key as InitEntry.
	 */
	public void getItem(){		
		RequestParams data=new RequestParams();
		data.put("primarykey", PrimaryKey);		
		final String key=MD5Utils.MD5String(entry+data.getString("primarykey"));
		
		GoTo(new Api("GET",entry), data, true,new ResponseHandler() {
			public void onNext(Next next){
				// Every next step except one whose ref is "getinfo" (ignoring case) is handed to
				// the HTTP helper.
				if(!next.getRef().equalsIgnoreCase("getinfo"))
					getHttpUtils().doNext(next, null, null);
			}
			@Override
			public void onSuccess(Response response, String responseBody) {
				holder.wifiDisabled(false);
				// setApis runs before the status check, so URIs from a non-200 response still
				// replace the stored ones, though nothing is redrawn.
				setApis(response);
            	if(response.getCode()==200){
	 	            try {  
						// The raw body is cached before binding, so a body that fails to bind is
						// still what InitEntry reads next time.
						cache.insert(key,responseBody);
						DataBind(response.getResult());					    
					} catch (Exception e) {
						e.printStackTrace();
					}
            	} 
			}			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {			    			    		
				// The offline panel appears only if no lawyer has been bound yet, so a page drawn
				// from cache stays visible when the fetch fails.
				if(lawyer==null){
					holder.wifiDisabled(true);
				}
			}
		});	
	}
	private AddFriendAction addFriendAction;
	/**
	 * Action bar button with no icon id; tapping it posts a friend request.
	 */
	public class AddFriendAction extends ActionBar.AbstractAction {
		public AddFriendAction() {
			super(0, "加为好友");
		}
		@Override
		public void performAction(View view) {
			doAddFriend();
		}		
	};
	private void doAddFriend() {		
		RequestParams data=new RequestParams();
		data.put("userid", app.getUserid());
		// Reached only through the action that DataBind adds, so lawyer is already set.
		data.put("peerid", lawyer.getUserid());	

		GoTo(addfriend, data, new ResponseHandler() {			
			@Override
			public void onSuccess(Response response, String responseBody,
					String requestUri) {
				if(response.getCode() == 200){
			   		showSuccess(response.getMessage());			
			   		
			   		imEntry=response.getApiUri("imentry");
			   		// A returned IM entry means chatting is now possible, so the send button
			   		// appears and the add-friend action is taken down.
			   		if(!TextUtils.isEmpty(imEntry)){
			   			holder.btn_sendmessage.setVisibility(View.VISIBLE);
			   			holder.actionBar.removeAction(addFriendAction);
			   		}			   		
		   		}else{
			    	showError(response.getMessage());			    	
			    }
			}
		});
	}
	private void DataBind(String rawJson) throws Exception{
		// lawyer is assigned before any view is touched, so onClick works even if a later step
		// throws. A JSON parse failure propagates to the callers' catch blocks.
		Lawyer bean =JsonUtils.fromJson(rawJson,Lawyer.class);	
		lawyer=bean;
		Log.d(tag, JsonUtils.toJson(bean));		
		// status flag 4 marks a certified lawyer
		if((bean.getStatus() | 4) == bean.getStatus() ){
			holder.btn_auth.setEnabled(true);
			holder.btn_auth.setText("律伴认证");
		}else{			
			holder.btn_auth.setEnabled(false);
			holder.btn_auth.setText("未认证");
		}
		holder.tv_realName.setText(FetchUtils.getLawyerName(bean.getRealName()));
		holder.tv_area.setText(bean.getRegionName());
		holder.tv_title.setText(bean.getKindText());
		holder.tv_org.setText(bean.getOrganization());
		
		if(TextUtils.isEmpty(bean.getImportantCase())){
			holder.ll_important_case.setVisibility(View.GONE);
		}else{
			holder.ll_important_case.setVisibility(View.VISIBLE);
			holder.tv_important_case.setText(bean.getImportantCase());
		}		
		holder.tv_profession.setText(bean.getColumnNames());
		
		holder.tv_description.setText(bean.getDescription());
		
		
		
		
		// Grey label, a line break, then a red value. %1$s is the label and %2$s the value, which
		// String.format turns to text whatever its type.
		String labelValueFormat="<font color=\"#cccccc\">%1$s</font><br /><font color=\"#ff0000\">%2$s</font>";
		holder.tv_law_type.setText(Html.fromHtml(String.format(labelValueFormat, "律师类型",bean.getKindText())));
		holder.tv_law_workage.setText(Html.fromHtml(String.format(labelValueFormat, "执业年限",bean.getWorkAgeText())));
		holder.tv_task_count.setText(Html.fromHtml(String.format(labelValueFormat, "受理订单",bean.getTaskCount())));
		
		try{
			// The avatar comes from the response's avatarUri, not from the bean. Loader errors are
			// only logged, so the rest still binds.
			imageLoader.displayImage(AvatarUri, holder.iv_head,getHeadOption(), imageLoadingListener);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		
		
		// imEntry was set by setApis just before this call; without it there is no chat target.
		if(TextUtils.isEmpty(imEntry))
			holder.btn_sendmessage.setVisibility(View.GONE);
		else
			holder.btn_sendmessage.setVisibility(View.VISIBLE);
		
		// Users see the gift row. Otherwise the row is hidden and the add-friend action follows
		// whether the addfriend API exists.
		if(isUserRole()){
			holder.ll_mind_btn.setVisibility(View.VISIBLE);
			holder.ll_mind_line.setVisibility(View.VISIBLE);			
		}else{
			holder.ll_mind_btn.setVisibility(View.GONE);
			holder.ll_mind_line.setVisibility(View.GONE);
			
			if(addfriend==null){
				if(addFriendAction!=null)
		        	holder.actionBar.removeAction(addFriendAction);
		    }else{
		    	// The null check keeps repeated binds (cache, then network) from adding a second
		    	// button.
		    	if(addFriendAction==null){		    		
		    		addFriendAction=new AddFriendAction();
			        holder.actionBar.addAction(addFriendAction);
		        }		        
		    }
		}
		
		// Stored for the auth button, which also needs showCert before it opens the picture.
		CertificateUrl=Config.getCertificateUrl(bean.getUserid());
	}
	
	
	public void onResume() {
		super.onResume();
	}	
	@Override
	public void onClick(View v) {
		// Clicks before any bind are refused with a message.
		if(lawyer==null){
			showMessage("请等待网络连接");
			return;
		}
		// Narrows the Long id to int for the extras that take an int.
		int uid=lawyer.getUserid().intValue();
		switch (v.getId()) {
		case R.id.btn_sendmessage:
			Bundle dialogExtras = new Bundle();
			dialogExtras.putLong("userid", app.getUserid());
			dialogExtras.putLong("peerid", lawyer.getUserid());
			dialogExtras.putString("title", lawyer.getRealName());
			dialogExtras.putString("entry", imEntry);			
			app.RunActivity("com.mellatra.im.DialogActivity", dialogExtras);
			break;
		case R.id.btn_space:
			Bundle spaceExtras = new Bundle();
            spaceExtras.putInt("UserID", uid);
            app.RunActivity("com.mellatra.space.ListActivity", spaceExtras);
			break;

		case R.id.btn_shop:
			Bundle shopExtras = new Bundle();
            shopExtras.putInt("UserID", uid);
            app.RunActivity("com.mellatra.lawshop.DetailsActivity", shopExtras);
			break;
		case R.id.iv_head:
			Bundle pictureExtras = new Bundle();
			List<String> list=new ArrayList<String>();
			list.add(Config.getUserFaceBigUrl(lawyer.getUserid()));
			pictureExtras.putSerializable("items", (Serializable)list);
			app.RunActivity("com.mellatra.activity.ShowPicturesActivity", pictureExtras);
			break;
		case R.id.btn_auth:
			if(showCert && lawyer!=null && !TextUtils.isEmpty(CertificateUrl)){
				List<String> pictures=new ArrayList<String>();
				pictures.add(CertificateUrl);
				Bundle extras=new Bundle();
				extras.putSerializable("items", (Serializable)pictures);
				app.RunActivity("com.mellatra.activity.ShowPicturesActivity", extras);
			}						
			break;
		case R.id.btn_mind:
			// An id below 1 means no login, so the logon screen opens with callback 1 instead.
			if(app.getUserid()<1){
				Bundle logonExtras=new Bundle();
				logonExtras.putInt("callback", 1);
				app.RunActivity("com.mellatra.lawyer.LogonActivity",logonExtras);
			}else{
				DLIntent intent = new DLIntent(getPackageName(), GiftMoneyActivity.class);
				intent.putExtra("avatarUri", AvatarUri);
				intent.putExtra("userid", lawyer.getUserid());
				intent.putExtra("realname", lawyer.getRealName());
				startPluginActivityForResult(intent, 0);
			}
			break;
		case R.id.btn_vote:
			if(app.getUserid()<1){
				Bundle logonExtras=new Bundle();
				logonExtras.putInt("callback", 1);
				app.RunActivity("com.mellatra.lawyer.LogonActivity",logonExtras);
			}else{
				Bundle voteExtras=new Bundle();
				voteExtras.putString("entry",Config.getApiUrl()+"activity?method=getcurrent");
				voteExtras.putString("avatarUri", Config.getAvatarUri());
				// Uses buserid when it is positive, else userid. For example, buserid 0 and userid
				// 57 give "57".
				voteExtras.putString("keyword", (lawyer.getBuserid()>0? lawyer.getBuserid():lawyer.getUserid())+"");
				app.RunPlugins("com.mellatra.plugin.activity", "com.mellatra.plugin.activity.VoteListActivity", voteExtras);
			}			
			break;
		case R.id.btn_consult:
			Bundle taskExtras = new Bundle();
            taskExtras.putInt("OwnerLawyerID", uid);
            taskExtras.putInt("TypeID", 2);
            taskExtras.putInt("orderType", 2);
            taskExtras.putString("Title",String.format("咨询%1$s", lawyer.getRealName()));
            taskExtras.putString("realName",lawyer.getRealName());
            app.RunActivity("com.mellatra.lawyer.task.AddActivity", taskExtras);
			break;

		default:
			break;
		}
	}
	/**
	 * Finds each view once, sends its clicks back to the activity and switches between the profile
	 * and the offline panel.
	 */
	class ViewHolder
	{
		private ActionBar actionBar;
		private ImageView iv_head;
		private TextView tv_realName;
		private TextView tv_area;
		private TextView tv_title;
		private TextView tv_org;
		private View ll_description;
		private TextView tv_description;
		private TextView tv_important_case;
		private View ll_important_case;
		public TextView tv_law_workage;
		private TextView tv_profession;
		public TextView tv_law_type;
		private TextView tv_task_count;
		private Button btn_auth;
		private View ll_mind_btn;
		private View ll_mind_line;
		private View btn_mind;
		private View btn_consult;
		private Button btn_sendmessage;
		private Button btn_space;
		private Button btn_shop;
		private FrameLayout fl_wifi_disabled;
		private ScrollView scrollView1;
		private View btn_vote;
		public ViewHolder(View v){
			btn_vote=v.findViewById(R.id.btn_vote);
			btn_vote.setOnClickListener(DetailActivity.this);
			
			actionBar = (ActionBar) v.findViewById(R.id.actionBar1);
			actionBar.setTitle("律师资料");
			actionBar.setHomeAction(new BasePluginActivity.BackAction(DetailActivity.this));
			
			iv_head=(ImageView)v.findViewById(R.id.iv_head);
			iv_head.setOnClickListener(DetailActivity.this);
			
			btn_auth=(Button)v.findViewById(R.id.btn_auth);
			btn_auth.setOnClickListener(DetailActivity.this);
			tv_realName=(TextView)v.findViewById(R.id.tv_realName);
			tv_area=(TextView)v.findViewById(R.id.tv_area);
			tv_title=(TextView)v.findViewById(R.id.tv_title);
			// Always hidden; DataBind still sets its text.
			tv_title.setVisibility(View.GONE);
			tv_org=(TextView)v.findViewById(R.id.tv_org);			
			ll_description=v.findViewById(R.id.ll_description);
			tv_description=(TextView)v.findViewById(R.id.tv_description);
			
			tv_important_case=(TextView)v.findViewById(R.id.tv_important_case);
			ll_important_case=v.findViewById(R.id.ll_important_case);
			
			tv_law_workage=(TextView)v.findViewById(R.id.tv_law_workage);
			tv_profession=(TextView)v.findViewById(R.id.tv_profession);
			tv_law_type=(TextView)v.findViewById(R.id.tv_law_type);
			tv_task_count=(TextView)v.findViewById(R.id.tv_task_count);
			ll_mind_btn=v.findViewById(R.id.ll_mind_btn);
			ll_mind_line=v.findViewById(R.id.ll_mind_line);
			btn_mind=v.findViewById(R.id.btn_mind);
			btn_mind.setOnClickListener(DetailActivity.this);
			btn_consult=v.findViewById(R.id.btn_consult);
			btn_consult.setOnClickListener(DetailActivity.this);
			btn_sendmessage=ViewUtils.findViewById(v, R.id.btn_sendmessage);
			btn_sendmessage.setOnClickListener(DetailActivity.this);
			btn_space = ViewUtils.findViewById(v, R.id.btn_space);
			btn_space.setOnClickListener(DetailActivity.this);
			
			btn_shop = ViewUtils.findViewById(v, R.id.btn_shop);
			btn_shop.setOnClickListener(DetailActivity.this);
			
			fl_wifi_disabled=ViewUtils.findViewById(v, R.id.fl_wifi_disabled);
			// Tapping the offline panel retries the fetch.
			fl_wifi_disabled.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					getItem();
				}
			});
			scrollView1=ViewUtils.findViewById(v, R.id.scrollView1);
		}
		public void wifiDisabled(boolean disabled) {
			Log.d(tag, "wifiDisabled "+disabled);
			if(disabled){
				// Inflates a fresh panel on each call and replaces the old one, so repeated
				// failures don't stack copies.
				View view=LayoutInflater.from(that).inflate(R.layout.wifi_disabled, null);
				if(view!= null){
					scrollView1.setVisibility(View.GONE);
					fl_wifi_disabled.setVisibility(View.VISIBLE);
					fl_wifi_disabled.removeAllViews();
					fl_wifi_disabled.addView(view);
				}
			}else{
				scrollView1.setVisibility(View.VISIBLE);
				fl_wifi_disabled.setVisibility(View.GONE);				
			}			
		}
	}
	public boolean isUserRole() {
		return userRole;
	}
	public void setUserRole(boolean userRole) {
		this.userRole = userRole;
	}
}
