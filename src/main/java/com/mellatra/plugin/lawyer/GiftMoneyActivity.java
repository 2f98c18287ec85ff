/*
 * Lets the user send a money gift to the person named in the launching intent and pay for it
 * through one of the payment platforms the server offers. Startup builds the platform adapter,
 * inflates the layout through ViewHolder, shows the recipient's name and avatar, and then loads
 * the platform list from the account API. The amount comes from a radio group whose buttons carry
 * the value in their tag, or from a custom-amount dialog, and is kept in the amount field.
 * Submitting first creates an order on the server, then passes the returned order number to the
 * handler for the selected platform id. Native payment results come back through payResultHandler
 * and PayHandler, so that onPay runs on the main thread.
 */
package com.mellatra.plugin.lawyer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellatra.core.Config;
import com.mellatra.core.activity.BasePluginActivity;
import com.mellatra.core.domain.Pay;
import com.mellatra.core.domain.PaymentPlatform;
import com.mellatra.core.interfaces.OnSelectedListener;
import com.mellatra.core.protocol.Api;
import com.mellatra.core.protocol.PayResultHandler;
import com.mellatra.core.protocol.RequestParams;
import com.mellatra.core.protocol.Response;
import com.mellatra.core.protocol.ResponseHandler;
import com.mellatra.core.service.PayService;
import com.mellatra.core.service.impl.PayServiceAlipayImpl;
import com.mellatra.core.service.impl.PayServiceWeiXinImpl;
import com.mellatra.core.util.IntentUtils;
import com.mellatra.core.util.JsonUtils;
import com.mellatra.core.util.ViewUtils;
import com.mellatra.core.widget.Alert;
import com.mellatra.core.widget.MyListView;
import com.mellatra.core.widget.MyRadioGroup;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Serves as the click listener for the submit and custom-amount views and as the radio group's
 * check listener; ViewHolder registers this activity for both.
 */
public class GiftMoneyActivity extends BaseActivity implements View.OnClickListener,
		MyRadioGroup.OnCheckedChangeListener {
	private String tag = GiftMoneyActivity.class.getSimpleName();
	private ViewHolder holder;
	private PaymentPlatformAdapter adapter;
	private PayService payService;
	/**
	 * Gift amount chosen so far; stays null until a radio button or the custom dialog sets it, and
	 * getAmount reads null as 0.
	 */
	private Float amount;
	private Response entryResponse = new Response();
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Adapter position the user last picked; it is applied again once the platform list loads, so
	 * the first platform is selected by default.
	 */
	private int selectIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setEntry(IntentUtils.getString(getIntent(), "entry"));

		// The adapter must exist before initView, because the ViewHolder constructor attaches it
		// to the list view.
		adapter = new PaymentPlatformAdapter(that, new OnSelectedListener() {

			@Override
			public void OnSelected(Object sender, int position) {
				selectIndex = position;
			}
		});
		initView(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	private void initView(Bundle savedInstanceState) {
		View view = LayoutInflater.from(that).inflate(R.layout.activity_gift_money, null);
		holder = new ViewHolder(view);
		that.setContentView(view);
		Intent intent = getIntent();
		// The recipient's id, later sent as targetid when the order is created.
		userid = IntentUtils.getLong(intent, "userid");
		holder.tv_realname.setText(IntentUtils.getString(intent, "realname"));
		avatarUri = IntentUtils.getString(intent, "avatarUri");
		imageLoader.displayImage(avatarUri, holder.iv_head, getHeadOption());
		// Runs last because its callback fills the adapter and may show errors on the views set up
		// above.
		InitEntry();
	}

	private void InitEntry() {
		RequestParams data = new RequestParams();
		data.put("userid", app.getUserid());
		data.put("method", "get_gift_paymethod");
		// Cancelling this request closes the screen, since without a platform list nothing can be
		// paid.
		GoTo(new Api("get", Config.getApi("account")), data, new ResponseHandler() {
			@Override
			public void onCancel() {
				finish();
			}

			@Override
			public void onSuccess(Response response, String responseBody) {
				// the body carries the payment platforms' keys, so only the code is logged
				Log.d(tag, "code=" + response.getCode());
				if (response.getCode() == 200) {
					Result result = JsonUtils.fromJson(response.getResult(), Result.class);
					// A missing or unparsable result leaves the platform list empty instead of
					// failing.
					if (result != null && result.PaymentPlatform != null) {
						adapter.setData(result.PaymentPlatform);
						adapter.setSelect(selectIndex);
					}
				} else {
					showError(response.getMessage());
				}
			}
		});
	}

	/**
	 * Mapping target for the response result; its list feeds the adapter.
	 */
	private class Result {
		private List<PaymentPlatform> PaymentPlatform;

	}

	@SuppressWarnings("unused")
	class UserInfo {
		private Double UserMoney;
	}

	@SuppressWarnings("unused")
	private void initPayMode(UserInfo bean) {
		// Adds a balance entry with id 1 only when the balance is positive, then always adds an
		// entry with id 3, which doMake routes to PayServiceAlipayImpl; the first entry ends up
		// selected.
		if (bean.UserMoney > 0) {
			PaymentPlatform item = new PaymentPlatform();
			item.setTitle("余额支付");
			item.setIntro("使用账户余额扣款");
			item.setId(1);
			item.setIcon("payment_account");
			item.setSubtitle(new DecimalFormat("账户余额：###,##0.00元").format(bean.UserMoney));
			adapter.put(item);
		}
		PaymentPlatform item = new PaymentPlatform();
		item.setTitle("支付宝钱包");
		item.setIntro("建议安装支付宝钱包客户端");
		item.setId(3);
		item.setIcon("payment_alipay");
		adapter.put(item);

		adapter.setSelect(0);
	}

	/**
	 * An inner class, so it can reach the adapter and register the activity as the listener.
	 */
	class ViewHolder {
		private MyListView myListView1;
		private ActionBar actionBar;
		private TextView tv_realname;
		private TextView tv_amount;
		private TextView tv_title;
		private TextView tv_subtitle;
		private ImageView iv_head;
		private MyRadioGroup radioGroup1;
		private EditText et_message;
		private Button btn_submit;
		private TextView tv_tips;
		private FrameLayout fl_wifi_disabled;
		private ScrollView scrollView1;

		public ViewHolder(View v) {
			myListView1 = ViewUtils.findViewById(v, R.id.myListView1);
			myListView1.setAdapter(adapter);
			actionBar = (ActionBar) v.findViewById(R.id.actionBar1);
			actionBar.setTitle("送心意");
			actionBar.setHomeAction(new BasePluginActivity.BackAction(GiftMoneyActivity.this));
			tv_realname = (TextView) v.findViewById(R.id.tv_realname);
			tv_amount = (TextView) v.findViewById(R.id.tv_amount);
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_subtitle = (TextView) v.findViewById(R.id.tv_subtitle);
			iv_head = (ImageView) v.findViewById(R.id.iv_head);
			radioGroup1 = (MyRadioGroup) v.findViewById(R.id.myRadioGroup1);
			et_message = (EditText) v.findViewById(R.id.et_message);
			btn_submit = (Button) v.findViewById(R.id.btn_submit);
			tv_tips = (TextView) v.findViewById(R.id.tv_tips);
			btn_submit.setOnClickListener(GiftMoneyActivity.this);
			radioGroup1.setOnCheckedChangeListener(GiftMoneyActivity.this);
			fl_wifi_disabled = ViewUtils.findViewById(v, R.id.fl_wifi_disabled);
			scrollView1 = ViewUtils.findViewById(v, R.id.scrollView1);
		}

		/**
		 * True replaces the scroll content with a layout looked up by the name wifi_disabled;
		 * false only switches the visibility back.
		 */
		public void showWifiDisabled(boolean disabled) {
			if (disabled) {
				View view = LayoutInflater.from(that).inflate(getResid("wifi_disabled", "layout"),
						null);
				if (view != null) {
					scrollView1.setVisibility(View.GONE);
					fl_wifi_disabled.setVisibility(View.VISIBLE);
					fl_wifi_disabled.addView(view);
				}
			} else {
				scrollView1.setVisibility(View.VISIBLE);
				fl_wifi_disabled.setVisibility(View.GONE);
			}
		}

		/**
		 * Reads the checked button's tag as a number, so a tag of "50" gives 50.0; a button
		 * without a tag gives 0, which onCheckedChanged treats as the custom-amount choice.
		 */
		public Float getAmount() {
			Object obj = radioGroup1.findViewById(radioGroup1.getCheckedRadioButtonId()).getTag();
			return obj != null ? Float.parseFloat(obj.toString()) : Float.valueOf(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The custom-amount button opens the input dialog instead of setting a fixed value.
			case R.id.radio4:
				doCustomAmount();
				break;
			case R.id.btn_submit:
				doMake();
				break;
		}
	}

	private void doMake() {
		// Uses the activity's stored amount, which the dialog may have set, not the checked
		// button's tag.
		if (getAmount() <= 0) {
			showMessage("请选择赠送金额");
			return;
		}
		// Id of the selected platform; a value below 1 means no usable platform is selected.
		final int pid = adapter.getSelectId();
		if (pid < 1) {
			showMessage("请选择支付方式");
			return;
		}
		RequestParams data = new RequestParams();
		data.put("userid", app.getUserid());
		data.put("itemid", IntentUtils.getInteger(getIntent(), "itemid"));
		data.put("targetid", userid);
		// Price and amount are sent with the same value.
		data.put("price", getAmount());
		data.put("amount", getAmount());
		data.put("paymentType", pid);
		data.put("descriptions", holder.et_message.getText().toString());
		// Creates the order; the whole response body, not only its result, is parsed as an Item
		// whose Data holds the order number.
		GoTo(new Api("POST", Config.getApiUrl() + "gift?method=doMake"), data, new ResponseHandler() {
			@SuppressWarnings("unused")
			@Override
			public void onSuccess(Response response, String responseBody) {
				Log.d(tag, responseBody);
				Item item = JsonUtils.fromJson(responseBody, Item.class);
				PaymentPlatform pp = adapter.getSelected();

				Pay bean = new Pay();
				bean.setOrderNo(item.Data);
				bean.setGoodsName("律伴送心意给律师");
				bean.setDescription(String.format("给%1$s律师送心意", holder.tv_realname.getText().toString()));
				bean.setTotalAmount(getAmount());
				// logged before the platform credentials are attached
				Log.d(tag, JsonUtils.toJson(bean));

				// Platform credentials are copied only when a platform is selected; the bean
				// logged above never includes them.
				if (pp != null) {
					bean.setPartnerid(pp.getPartnerid());
					bean.setSellerid(pp.getSellerid());
					bean.setPrivateKey(pp.getPrivateKey());
					bean.setPayNotifyUrl(pp.getNotify_url());
				}
				if (item.Code == 200) {
					// Id 3 pays through the native SDK and reports to payResultHandler, id 4 opens
					// a web payment page, and id 6 uses PayServiceWeiXinImpl; any other id only
					// shows the server's message.
					switch (pid) {
						case 3:
							payService = PayServiceAlipayImpl.getInstance(that);
							payService.AsyncPay(bean, payResultHandler);
							break;
						case 4:
							doAliWapPay(item.Data);
							break;
						case 6:
							doWeixinPay(item.Data);
							break;
						default:
							showSuccess(item.Message);
							break;
					}
				} else {
					showError(item.Message);
				}
			}
		});
	}

	/**
	 * Hands the result to payHandler, so onPay runs on the thread that created the handler while
	 * the activity was being built.
	 */
	private PayResultHandler payResultHandler = new PayResultHandler() {
		@Override
		public void onPay(Pay bean) {
			Log.d(tag, JsonUtils.toJson(bean));
			Message msg = new Message();
			msg.obj = bean;
			payHandler.sendMessage(msg);// 发送结果
		}

		@Override
		public void onFailure(Pay bean) {
			showError(bean.getMessage());
		}
	};
	private PayHandler payHandler = new PayHandler(this);

	/**
	 * A static class holding a WeakReference, so queued messages do not keep the activity alive.
	 */
	static class PayHandler extends Handler {
		WeakReference<GiftMoneyActivity> activity;

		public PayHandler(GiftMoneyActivity activity) {
			this.activity = new WeakReference<GiftMoneyActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Pay bean = (Pay) msg.obj;
			activity.get().onPay(bean);
		}
	}

	/**
	 * Success closes the screen; a failure keeps it open so the user can retry.
	 */
	private void onPay(Pay bean) {
		if (bean.isSuccess()) {
			showMessage("赠送成功");
			finish();
		} else {
			showError(bean.getMessage());
		}
	}

	/**
	 * Request code for the payment screens opened by doAliWapPay.
	 */
	private int PAY = 0x155;

	/**
	 * Adds orderid as a query parameter to the platform's callback URL. A target of "_blank" opens
	 * that URL in an outside browser through ACTION_VIEW; any other target loads it in the app's
	 * WebViewActivity with caching off.
	 */
	private void doAliWapPay(String orderid) {
		PaymentPlatform item = adapter.getSelected();
		RequestParams data = new RequestParams();
		data.put("orderid", orderid);
		String url = data.toUrl(item.getCallback_url());
		if (item.getTarget().equalsIgnoreCase("_blank")) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivityForResult(intent, PAY);
		} else {
			Intent intent = new Intent();
			intent.setClassName(that.getPackageName(), "com.mellatra.activity.WebViewActivity");
			intent.putExtra("Url", url);
			intent.putExtra("UseCache", false);
			startActivityForResult(intent, PAY);
		}
	}

	/**
	 * Shape of the order-creation response: Code 200 means the order exists, and Data carries the
	 * order number.
	 */
	class Item {
		private int Code;
		private String Message;
		private String Data;

	}

	/**
	 * Only the notify URL is taken from the platform, and no keys are added. A success is only
	 * logged, while a failure is shown to the user.
	 */
	private void doWeixinPay(String orderNo) {
		PaymentPlatform item = adapter.getSelected();

		Pay bean = new Pay();
		bean.setOrderNo(orderNo);
		bean.setGoodsName(String.format("给%1$s律师送心意", holder.tv_realname.getText().toString()));
		if (item != null) {
			bean.setPayNotifyUrl(item.getNotify_url());
		}

		bean.setTotalAmount(getAmount());
		PayServiceWeiXinImpl.getInstance(that).AsyncPay(bean, new PayResultHandler() {

			@Override
			public void onSuccess(Pay bean) {
				Log.d(tag, JsonUtils.toJson(bean));
			}

			@Override
			public void onFailure(Pay bean) {
				showError(bean.getMessage());
				Log.e(tag, JsonUtils.toJson(bean));
			}
		});
	}

	/**
	 * Only the status "9000" counts as success and closes the screen; any other status is shown
	 * together with its code.
	 */
	@SuppressLint("HandlerLeak")
	Handler payStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Pay bean = (Pay) msg.obj;
			Log.d(tag, JsonUtils.toJson(msg.obj));
			if (bean.getResultStatus().equals("9000")) {
				Log.d(tag, "支付成功");
				doPaySuccess();
			} else {
				Log.d(tag, "支付失败" + " (" + bean.getResultStatus() + ")");
				showMessage("支付失败" + " (" + bean.getResultStatus() + ")");
			}
		}
	};

	/**
	 * Builds an order with a fixed notify URL (PayPlatformID=99), then calls
	 * PayServiceAlipayImpl.doPay on a new thread and posts the same bean to payStatusHandler for
	 * the status check.
	 */
	private void doPay(String orderNo) {
		Pay bean = new Pay();
		bean.setOrderNo(orderNo);
		bean.setGoodsName("律伴送心意给律师");
		bean.setDescription(String.format("给%1$s律师送心意", holder.tv_realname.getText().toString()));
		bean.setPayNotifyUrl(Config.HomeUrl + "GiftPayNotify?PayPlatformID=99&");
		bean.setTotalAmount(getAmount());
		Log.d(tag, JsonUtils.toJson(bean));
		// The outer catch covers only starting the thread; an exception inside the thread is
		// printed and no status message is sent.
		try {
			new Thread() {
				@Override
				public void run() {
					try {
						PayServiceAlipayImpl.newInstance(that).doPay(bean);
						Message msg = new Message();
						msg.obj = bean;
						payStatusHandler.sendMessage(msg);// 发送结果
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			showMessage("连接支付宝服务器失败");
		}

	}

	private void doPaySuccess() {
		showMessage("赠送成功");
		that.finish();
	}

	/**
	 * A button whose amount reads as 0 is the custom choice and opens the dialog; any other button
	 * is remembered in currentId so ResetRadioButton can return to it.
	 */
	@Override
	public void onCheckedChanged(MyRadioGroup group, int checkedId) {
		group.check(checkedId);
		float f = holder.getAmount();
		if (f == 0f) {
			doCustomAmount();
		} else {
			currentId = checkedId;
			setAmount(f);
		}
	}

	/**
	 * Last radio button with a fixed amount; 0 until the user picks one.
	 */
	private int currentId;

	/**
	 * Checks the remembered button again after the custom amount is cancelled or rejected, so the
	 * checked button matches the stored amount.
	 */
	private void ResetRadioButton() {
		RadioButton rb = holder.radioGroup1.getRadioButton(currentId);
		if (rb != null) {
			rb.setChecked(true);
			holder.radioGroup1.checkRadioButton(rb);
		}
	}

	/**
	 * Formats with grouping and two decimals, so 1234.5 shows as 1,234.50 between the prefix and
	 * suffix.
	 */
	DecimalFormat df = new DecimalFormat("选择赠送金额：###,##0.00元");

	public void setAmount(Float amount) {
		this.amount = amount;
		holder.tv_amount.setText(df.format(amount));
	}

	public Float getAmount() {
		return amount == null ? 0 : amount.floatValue();
	}

	/**
	 * Builds the dialog only when none is showing, which keeps repeated clicks from stacking
	 * dialogs.
	 */
	private void doCustomAmount() {
		if (alert == null || !alert.isShowing()) {
			alert = Alert.getInstance(that);
			alert.setTitle("其他金额赠送");
			alert.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			alert.setEditMultiline(false);
			alert.setEditbox(true);
			alert.setEditHint("请输入要赠送的金额");
			alert.setContent("赠送金额不能低于2元");
			alert.setOnClickListener(new Alert.OnClickListener() {
				@Override
				public void onRightClick(Alert sender, View v) {
					sender.dismiss();
					ResetRadioButton();
				}

				@Override
				public void onLeftClick(Alert sender, View v) {
					// Empty input counts as cancelling.
					if (TextUtils.isEmpty(sender.getInputText())) {
						ResetRadioButton();
						sender.dismiss();
					} else {
						// A partial number such as "." counts as no amount.
						Float f;
						try {
							f = Float.parseFloat(sender.getInputText());
						} catch (NumberFormatException e) {
							f = 0f;
						}
						// Accepts 2 to 1000000 inclusive: "1.5" is rejected and "2" is accepted;
						// on rejection the dialog stays open for another try.
						if (f < 2) {
							showMessage("赠送金额不能少于2元");
							ResetRadioButton();
						} else if (f > 1000000) {
							showMessage("赠送金额不能超过100万元");
							ResetRadioButton();
						} else {
							setAmount(f);
							sender.dismiss();
						}
					}
				}
			});
			alert.show();
		}
	}

	/**
	 * Recipient id read from the userid extra in initView.
	 */
	private Long userid;

	public String getAvatarUri() {
		return avatarUri;
	}

	public void setAvatarUri(String avatarUri) {
		this.avatarUri = avatarUri;
	}

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	private String avatarUri;
	private String entry;

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

}
