/*
 * Lets a signed-in lawyer view and edit their own profile. On create it fetches an entry URL,
 * taken from the intent or a fixed fallback, with the user id. The reply carries the profile,
 * which is bound into the rows, plus a table of named APIs and the choice maps for kind and work
 * age. Tapping a row opens a text editor, a choice dialog, a column picker or an image source, and
 * each result is posted to the API named by its key. Every edit reply goes through one shared
 * handler that rebinds the rows, so the entry request must finish before any edit can run.
 */
package com.mellatra.plugin.lawyer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.markupartist.android.widget.ActionBar;
import com.ryg.dynamicload.internal.DLIntent;
import com.mellatra.core.activity.BasePluginActivity;
import com.mellatra.core.activity.EditDialogActivity;
import com.mellatra.core.domain.Lawyer;
import com.mellatra.core.protocol.Api;
import com.mellatra.core.protocol.BaseResponse;
import com.mellatra.core.protocol.RequestParams;
import com.mellatra.core.protocol.Response;
import com.mellatra.core.protocol.ResponseHandler;
import com.mellatra.core.util.FileUtils;
import com.mellatra.core.util.IntentUtils;
import com.mellatra.core.util.JsonUtils;
import com.mellatra.core.widget.Alert;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

//修改我的资料
public class EditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for the gallery and the camera; the edit rows use their own view IDs as
	 * request codes, and onActivityResult tells the two kinds apart by these values.
	 */
	private final int IMAGE_REQUEST_CODE = 1001;
	private final int CAMERA_REQUEST_CODE = 1002;
	/**
	 * Name of the camera output file in the app's external files directory; the camera writes it
	 * and onActivityResult reads it back from the same path.
	 */
	private String IMAGE_FILE_NAME = "certificate.png";

	private String entry;
	/**
	 * Whole entry reply: getApi resolves keys such as "submit_audit" or "set_realname" to
	 * endpoints, and getCustom holds the choice maps; it stays null until the entry request
	 * returns.
	 */
	private BaseResponse<Lawyer, EditActivity.customMap> entryResponse;
	/**
	 * Profile last bound by DataBind; edit results are compared with it so unchanged values are
	 * not sent.
	 */
	private Lawyer model;

	private ViewHolder holder;
	private String tag = EditActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entry = IntentUtils.getString(getIntent(), "entry");
		if (TextUtils.isEmpty(entry))
			entry = "http://203.0.113.10:8080/web/legalaid/lawyer/edit/1046";
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		View layout = LayoutInflater.from(that).inflate(
				R.layout.activity_edit, null);
		holder = new ViewHolder(layout);
		that.setContentView(layout);
		InitEntry();
	}

	private Api getApi(String key) {
		return entryResponse.getApi(key);
	}

	private void InitEntry() {
		Log.d(tag, entry);
		RequestParams data = new RequestParams();
		data.put("userid", app.getUserid());
		super.getHttpUtils().get("", entry, data, true,
				new ResponseHandler() {
					@Override
					public void onSuccess(Response response,
							String responseBody) {
						Type t = new TypeToken<BaseResponse<Lawyer, customMap>>() {
						}.getType();
						// Parsed whatever the status code, so the API table exists even when the
						// profile is not bound.
						entryResponse = JsonUtils.fromJson(responseBody, t);
						if (response.getCode() == 200)
							DataBind(response);
					}
				});
	}

	/**
	 * Parses the response result as a Lawyer, replaces model and refills every text row; it serves
	 * both the entry reply and every edit reply, so the screen always shows the server's latest
	 * copy.
	 */
	private void DataBind(Response response) {
		Lawyer bean = Lawyer.fromJson(response.getResult());
		model = bean;
		holder.tv_realName.setText(bean.getRealName());
		holder.tv_cno.setText(bean.getCertificateNo());
		holder.tv_orgName.setText(bean.getOrganization());
		holder.tv_kind.setText(bean.getKindText());
		holder.tv_workAge.setText(bean.getWorkAgeText());
		holder.tv_important_case.setText(bean.getImportantCase());
		holder.tv_column.setText(bean.getColumnNames());
		holder.tv_description.setText(bean.getDescription());
		holder.tv_tip.setText(bean.getAuditRemark());

		// The certificate row shows a "click to show" text when a URL is present, otherwise the
		// not-uploaded label.
		if (!TextUtils.isEmpty(bean.getCertificateUrl()))
			holder.tv_cno_up.setText(getMyString("text_click_show"));
		else
			holder.tv_cno_up.setText("未上传");
	}

	@Override
	public void onClick(View v) {
		// entryResponse is set only when the entry request returns, and model only when it returns
		// 200. Until both are there the rows have nothing to read, so every click is refused.
		if (entryResponse == null || model == null) {
			showMessage("正在连接服务器,请稍候.");
			return;
		}

		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_realName:
			intent = new Intent(that, EditDialogActivity.class);
			intent.putExtra("StrValue", model.getRealName());
			intent.putExtra("Title", "持证人");
			intent.putExtra("singleLine", true);
			that.startActivityForResult(intent, v.getId());
			break;
		case R.id.rl_cno:
			intent = new Intent(that, EditDialogActivity.class);
			intent.putExtra("StrValue", model.getCertificateNo());
			intent.putExtra("Title", "设置执业证号");
			intent.putExtra("singleLine", true);
			that.startActivityForResult(intent, v.getId());
			break;
		case R.id.rl_orgName:
			intent = new Intent(that, EditDialogActivity.class);
			intent.putExtra("StrValue", model.getOrganization());
			intent.putExtra("Title", "执业机构");
			intent.putExtra("singleLine", true);
			that.startActivityForResult(intent, v.getId());
			break;
		case R.id.rl_cno_up:
			doSelPic();
			break;
		case R.id.rl_kind:
			// Kind and work age are integers on the model, offered through the id-to-label maps
			// that came with the entry reply.
			SelItem("set_kind", model.getKind(),
					entryResponse.getCustom().getKinds(), "律师类型");
			break;
		case R.id.rl_workAge:
			SelItem("set_workage", model.getWorkAge(),
					entryResponse.getCustom().getWorkages(), "执业年限");
			break;
		case R.id.rl_column:
			DLIntent columnIntent = new DLIntent(getPackageName(),
					SelectColumnActivity.class);
			columnIntent.putExtra("showcb", true);
			// The picker loads its list from the get_columns URI; current ids such as "3,7" are
			// split into {"3","7"} to preselect them.
			columnIntent.putExtra("entry", entryResponse.getApiUri("get_columns"));

			if (!TextUtils.isEmpty(model.getColumnIds()))
				columnIntent.putExtra("SelectValue", model.getColumnIds().split(","));

			// The row id is the request code, so Save later routes the picked ids to
			// set_columnids.
			startPluginActivityForResult(columnIntent, v.getId());
			Log.d(tag, v.getId() + "");
			break;
		case R.id.rl_important_case:
			intent = new Intent(that, EditDialogActivity.class);
			intent.putExtra("StrValue", model.getImportantCase());
			intent.putExtra("Title", "重点客户");
			intent.putExtra("singleLine", false);
			that.startActivityForResult(intent, v.getId());
			break;
		case R.id.rl_description:
			intent = new Intent(that, EditDialogActivity.class);
			intent.putExtra("StrValue", model.getDescription());
			intent.putExtra("Title", "个人介绍");
			intent.putExtra("singleLine", false);
			that.startActivityForResult(intent, v.getId());
			break;
		case R.id.btn_submit:
			RequestParams data = new RequestParams();
			data.put("userid", app.getUserid());
			// Submitting sends only the user id to submit_audit; the reply is handled like any
			// edit and rebinds the rows.
			GoTo(getApi("submit_audit"), data, responseHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by every edit, upload and submit: on 200 it rebinds from the returned profile and
	 * shows the message if there is one, otherwise it shows the server's message as an error.
	 */
	private ResponseHandler responseHandler = new ResponseHandler() {
		@Override
		public void onSuccess(Response response, String responseBody) {
			Log.d(tag, responseBody);
			if (response.getCode() == 200) {
				DataBind(response);
				if (!TextUtils.isEmpty(response.getMessage()))
					showSuccess(response.getMessage());
			} else
				showError(response.getMessage());
		}
	};

	/**
	 * Offers the gallery, which asks for any image type, or the camera, which writes to the fixed
	 * file so that the result can be found by path.
	 */
	private void doSelPic() {
		new AlertDialog.Builder(that)
				.setTitle("上传证书")
				.setItems(new String[] { "选择图片", "拍照" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									Intent intentFromGallery = new Intent();
									intentFromGallery.setType("image/*"); // 设置文件类型
									intentFromGallery
											.setAction(Intent.ACTION_GET_CONTENT);
									that.startActivityForResult(
											intentFromGallery,
											IMAGE_REQUEST_CODE);
									break;
								case 1:
									try {
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);

										File file = new File(
												that.getExternalFilesDir(null),
												IMAGE_FILE_NAME);
										// Removing the old file first means the existence check
										// after capture reflects this shot, not an earlier one.
										file.delete();

										Uri uri = Uri.fromFile(file);

										intent.putExtra(
												MediaStore.EXTRA_OUTPUT, uri);
										// 根据用户点击拍照或拍摄按钮，跳转到对应界面
										that.startActivityForResult(intent,
												CAMERA_REQUEST_CODE);
									} catch (Exception e) {
										showError("打开摄像头失败，请确认您的摄像头是否被其他应用打开.");
										e.printStackTrace();
									}
									break;
								default:
									break;
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Shows a single-choice dialog preselected at val; the radio listener does nothing, and the
	 * choice is read only when the left button confirms.
	 */
	private void SelItem(final String key, final Integer val,
			Map<Integer, String> map, String title) {
		alert = Alert.getInstance(that);
		alert.setTitle(title);
		alert.setSingleChoiceItems(val, new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

			}
		}, map);

		alert.setOnClickListener(new Alert.OnClickListener() {
			public void onRightClick(Alert sender, View v) {
				sender.dismiss();
			}

			public void onLeftClick(Alert sender, View v) {
				sender.dismiss();
				// Only a changed choice is sent: with val 2, confirming 2 sends nothing, while
				// confirming 3 calls setValue(key, 3).
				if (!sender.getRadioSelectID().equals(val))
					setValue(key, sender.getRadioSelectID());
			}
		});
		alert.show();
	}

	/**
	 * Handles results from the text editor and the column picker; cancelled results or results
	 * without data are dropped, and text rows are sent only when they differ from model.
	 */
	private void Save(int requestCode, int resultCode, Intent data) {
		if (data == null || resultCode != RESULT_OK)
			return;

		String value = data.getStringExtra("StrValue");

		switch (requestCode) {
		case R.id.rl_realName:
			if (!value.equals(model.getRealName()))
				setValue("set_realname", value);
			break;
		case R.id.rl_cno:
			if (!value.equals(model.getCertificateNo()))
				setValue("set_certificateNo", value);
			break;
		case R.id.rl_orgName:
			if (!value.equals(model.getOrganization()))
				setValue("set_organization", value);
			break;
		case R.id.rl_column:
			String[] values = data.getStringArrayExtra("SelectValue");
			// Columns are always sent, joined back into one string, e.g. {"3","7"} becomes "3,7",
			// with no comparison against the old ids.
			setValue("set_columnids", TextUtils.join(",", values));
			break;
		case R.id.rl_important_case:
			if (!value.equals(model.getImportantCase()))
				setValue("set_importantcase", value);
			break;
		case R.id.rl_description:
			if (!value.equals(model.getDescription()))
				setValue("set_description", value);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(tag, "requestCode=" + requestCode);
		Log.d(tag, "resultCode=" + resultCode);

		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (data != null) {
				Uri uri = data.getData();
				SaveCertificate(uri);
			}
			break;
		// The camera reply carries no data, so the photo is found through the fixed file path
		// instead.
		case CAMERA_REQUEST_CODE:
			File tempFile = new File(that.getExternalFilesDir(null),
					IMAGE_FILE_NAME);
			if (tempFile.exists()) {
				Log.d(tag, tempFile.getAbsolutePath());
				SaveCertificate(Uri.fromFile(tempFile));
			} else
				Log.e(tag,
						"拍照保存的临时文件不存在" + tempFile.getAbsolutePath());
			break;
		default:
			// Every other request code is a row view ID from onClick.
			Save(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Resolves the URI to a local path through FileUtils and uploads the file as "picture" to
	 * up_certificate; if no file is there, nothing is sent.
	 */
	private void SaveCertificate(Uri uri) {
		File file = new File(FileUtils.getPath(that, uri));
		if (file.exists()) {
			Log.d(tag, file.getAbsolutePath());
			RequestParams param = new RequestParams();
			param.put("userid", app.getUserid());
			param.put("picture", file);
			GoTo(entryResponse.getApi("up_certificate"), param, responseHandler);
		}
	}

	/**
	 * The key both selects the endpoint from the entry reply and is sent as the "key" parameter
	 * beside "value" and "userid"; e.g. "set_realname" with the edited name.
	 */
	public void setValue(String key, Object value) {
		RequestParams data = new RequestParams();
		data.put("userid", app.getUserid());
		data.put("value", value);
		data.put("key", key);
		GoTo(getApi(key), data, responseHandler);
	}

	/**
	 * Looks up the layout's views once, sets the action bar title and back action, and makes the
	 * activity the click listener for each editable row and the submit button.
	 */
	class ViewHolder {

		private ActionBar actionBar;
		private TextView
				tv_realName,
				tv_tip,
				tv_description,
				tv_cno,
				tv_cno_up,
				tv_orgName,
				tv_kind,
				tv_workAge,
				tv_column,
				tv_important_case;
		private Button btn_submit;
		private View rl_description, rl_realName, rl_cno, rl_cno_up,
				rl_orgName, rl_kind, rl_workAge, rl_column, rl_important_case;

		public ViewHolder(View v) {
			actionBar = (ActionBar) v.findViewById(R.id.actionBar1);
			actionBar.setTitle("我的资料");
			actionBar.setHomeAction(new BasePluginActivity.BackAction(EditActivity.this));

			tv_realName = (TextView) v.findViewById(R.id.tv_realName);
			tv_tip = (TextView) v.findViewById(R.id.tv_tip);
			tv_description = (TextView) v.findViewById(R.id.tv_description);
			tv_cno = (TextView) v.findViewById(R.id.tv_cno);
			tv_cno_up = (TextView) v.findViewById(R.id.tv_cno_up);
			tv_orgName = (TextView) v.findViewById(R.id.tv_orgName);
			tv_kind = (TextView) v.findViewById(R.id.tv_kind);
			tv_workAge = (TextView) v.findViewById(R.id.tv_workAge);
			tv_column = (TextView) v.findViewById(R.id.tv_column);
			tv_important_case = (TextView) v
					.findViewById(R.id.tv_important_case);

			btn_submit = (Button) v.findViewById(R.id.btn_submit);

			rl_description = v.findViewById(R.id.rl_description);
			rl_realName = v.findViewById(R.id.rl_realName);
			rl_cno = v.findViewById(R.id.rl_cno);
			rl_cno_up = v.findViewById(R.id.rl_cno_up);
			rl_orgName = v.findViewById(R.id.rl_orgName);
			rl_kind = v.findViewById(R.id.rl_kind);
			rl_workAge = v.findViewById(R.id.rl_workAge);
			rl_column = v.findViewById(R.id.rl_column);
			rl_important_case = v.findViewById(R.id.rl_important_case);

			rl_realName.setOnClickListener(EditActivity.this);
			rl_cno.setOnClickListener(EditActivity.this);
			rl_cno_up.setOnClickListener(EditActivity.this);
			rl_orgName.setOnClickListener(EditActivity.this);
			rl_kind.setOnClickListener(EditActivity.this);
			rl_workAge.setOnClickListener(EditActivity.this);
			rl_column.setOnClickListener(EditActivity.this);
			rl_important_case.setOnClickListener(EditActivity.this);
			btn_submit.setOnClickListener(EditActivity.this);
			rl_description.setOnClickListener(EditActivity.this);
		}
	}

	/**
	 * Target for the custom part of the entry reply, filled by Gson through the TypeToken in
	 * InitEntry; the two maps go from an integer id to the label that SelItem lists.
	 */
	class customMap {
		private Map<Integer, String> kinds;

		private Map<Integer, String> workages;

		public Map<Integer, String> getKinds() {
			return kinds;
		}

		public void setKinds(Map<Integer, String> kinds) {
			this.kinds = kinds;
		}

		public Map<Integer, String> getWorkages() {
			return workages;
		}

		public void setWorkages(Map<Integer, String> workages) {
			this.workages = workages;
		}
	}
}
