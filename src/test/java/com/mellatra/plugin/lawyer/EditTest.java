/*
 * Checks EditActivity, the form a signed-in lawyer uses for their own record. It loads the record,
 * edits text rows through EditDialogActivity and the kind through a single-choice dialog, and
 * picks columns through SelectColumnActivity. It also uploads a certificate from the gallery or
 * the camera, and submits the record for audit. The results of started screens are handed back by
 * hand with receiveResult, in place of the real reply.
 */
package com.mellatra.plugin.lawyer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import apiserver.ApiServer;

import com.mellatra.core.Config;
import com.mellatra.core.activity.EditDialogActivity;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EditTest extends AppTest {
	/**
	 * Fixed bytes that the upload tests send in and then expect to get back unchanged from the
	 * certificate URL.
	 */
	private static final byte[] PICTURE = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff };

	private EditActivity open() {
		// Signs a user in first. The load is done once the name field shows the record's value.
		app.setUserid(10361000);
		EditActivity a = launch(EditActivity.class, new Intent(app, EditActivity.class));
		await(() -> text(a, R.id.tv_realName).equals("周明"));
		return a;
	}

	/** Opens the text editor from the row, types the value, and hands the editor's result back. */
	private static void editText(EditActivity a, int row, String value, boolean confirm) {
		a.findViewById(row).performClick();
		// Keeps the for-result request before follow removes the start, because receiveResult
		// needs it to route the reply.
		Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
		EditDialogActivity dialog = follow(a, EditDialogActivity.class);
		((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
		// button1 confirms and button2 cancels. Either way the dialog's own result code and intent
		// are passed back.
		dialog.findViewById(confirm ? android.R.id.button1 : android.R.id.button2).performClick();
		shadowOf(a).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	@Test
	public void changedTextIsSavedAndUnchangedOrCancelledSendsNothing() {
		EditActivity a = open();
		a.findViewById(R.id.rl_realName).performClick();
		// Only peeks, to read the extras the row puts on the editor request: the current value,
		// the title and single-line mode.
		Intent request = shadowOf(a).peekNextStartedActivity();
		assertEquals("周明", request.getStringExtra("StrValue"));
		assertEquals("持证人", request.getStringExtra("Title"));
		assertTrue(request.getBooleanExtra("singleLine", false));
		// Discards that start so that the next editText follows the intent of its own tap.
		shadowOf(a).getNextStartedActivity();
		editText(a, R.id.rl_realName, "周明华", true);
		await(() -> text(a, R.id.tv_realName).equals("周明华"));
		assertEquals("保存成功", toast());
		editText(a, R.id.rl_description, "擅长公司法务。", true);
		await(() -> text(a, R.id.tv_description).equals("擅长公司法务。"));
		editText(a, R.id.rl_orgName, "杭州西湖律师事务所", true);
		editText(a, R.id.rl_cno, "123", false);
		// Runs one looper pass so that any write from the last two edits has started before the
		// requests are counted.
		await(() -> true);
		// Only the name and description edits send a write. The test expects the organisation edit
		// and the cancelled cno edit to send nothing.
		assertEquals(2, requests("/set"));
		// The cancelled edit leaves the loaded value in place.
		assertEquals("1000000000007322", text(a, R.id.tv_cno));
	}

	@Test
	public void refusedWriteShowsItsMessage() {
		EditActivity a = open();
		// The server refuses an empty name. Its message becomes the toast, and the field keeps the
		// old value.
		editText(a, R.id.rl_realName, "", true);
		await(() -> "姓名不能为空".equals(toast()));
		assertEquals("周明", text(a, R.id.tv_realName));
	}

	@Test
	public void rowsWaitForTheRecord() throws Exception {
		ApiServer.stop();
		EditActivity a = launch(EditActivity.class, new Intent(app, EditActivity.class));
		// Rows do nothing until a record has loaded and show a connecting toast instead.
		a.findViewById(R.id.rl_kind).performClick();
		assertEquals("正在连接服务器,请稍候.", toast());
		ApiServer.start();
		EditActivity refused = launch(EditActivity.class,
				new Intent(app, EditActivity.class).putExtra("entry", Config.HomeUrl + "web/legalaid/lawyer/edit/999"));
		// Waits until this entry has been requested once, so the refused load is over before the
		// tap.
		await(() -> requests("edit/999") == 1);
		// Clears earlier toasts so that the next check sees a toast raised by this tap.
		ShadowToast.reset();
		refused.findViewById(R.id.rl_realName).performClick();
		assertEquals("正在连接服务器,请稍候.", toast());
	}

	@Test
	public void kindIsPickedFromTheSingleChoiceList() {
		EditActivity a = open();
		a.findViewById(R.id.rl_kind).performClick();
		Dialog alert = ShadowDialog.getLatestDialog();
		// Radio ids follow the choices starting from 1, and the record's current kind is
		// preselected.
		assertTrue(((RadioButton) alert.findViewById(1)).isChecked());
		((RadioButton) alert.findViewById(2)).performClick();
		// Cancelling throws away the choice of 2 and sends nothing. Only the later confirmed
		// choice of 3 is written, which gives one write.
		alert.findViewById(android.R.id.button2).performClick();
		a.findViewById(R.id.rl_kind).performClick();
		alert = ShadowDialog.getLatestDialog();
		((RadioButton) alert.findViewById(3)).performClick();
		alert.findViewById(android.R.id.button1).performClick();
		await(() -> text(a, R.id.tv_kind).equals("公职律师"));
		assertEquals(1, requests("/set"));
	}

	@Test
	public void pickedColumnsAreSaved() {
		EditActivity a = open();
		a.findViewById(R.id.rl_column).performClick();
		Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
		// The picker gets the column list entry from the row's request.
		assertEquals(Config.getApiUrl() + "column?method=getlist", request.getStringExtra("entry"));
		SelectColumnActivity picker = follow(a, SelectColumnActivity.class);
		ListView list = picker.findViewById(R.id.list);
		await(() -> list.getCount() == 8);
		for (int row : new int[] { 0, 1, 2, 3 }) {
			list.performItemClick(list.getChildAt(row), row, 0);
		}
		// The four taps run into the five-column cap together with the columns already on the
		// record, which raises this toast.
		assertEquals("最多选择5个", toast());
		assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.item_cb)).isChecked());
		// Unticking row 2 frees its slot. The confirm then returns the ids in list order: 1, 2, 7
		// and 8.
		list.performItemClick(list.getChildAt(2), 2, 0);
		withText(picker, "确定").performClick();
		Intent result = shadowOf(picker).getResultIntent();
		assertArrayEquals(new String[] { "1", "2", "7", "8" }, result.getStringArrayExtra("SelectValue"));
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
		// The row shows the chosen names joined by commas.
		await(() -> text(a, R.id.tv_column).equals("婚姻家庭,劳动争议,知识产权,公司法务"));
	}

	@Test
	public void singlePickReturnsTheTappedColumnBelowUnlimited() {
		// showunlimited puts an unlimited entry above the eight columns, giving nine rows, so row
		// 2 holds id 2.
		Intent intent = new Intent(app, SelectColumnActivity.class).putExtra("showunlimited", true)
				.putExtra("entry", Config.getApiUrl() + "column?method=getlist");
		SelectColumnActivity picker = launch(SelectColumnActivity.class, intent);
		ListView list = picker.findViewById(R.id.list);
		await(() -> list.getCount() == 9);
		// column_name finds the first row, which is the unlimited entry.
		assertEquals("不限", text(picker, R.id.column_name));
		list.performItemClick(list.getChildAt(2), 2, 0);
		// In single-pick mode a tap sets the id and title result at once, with no confirm step.
		assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("id", 0));
		assertEquals("劳动争议", shadowOf(picker).getResultIntent().getStringExtra("title"));
	}

	private static byte[] certificate() throws Exception {
		// Reads back what the server holds at the certificate URL for id 1046, which the upload
		// tests compare with the sent bytes.
		try (InputStream in = new URL(Config.getCertificateUrl(1046)).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void galleryPictureIsUploadedAsCertificate() throws Exception {
		EditActivity a = open();
		a.findViewById(R.id.rl_cno_up).performClick();
		// Item 0 of the source dialog is the gallery path, and item 1 is the camera path.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Registers the bytes under the content uri so that the screen can read the picked picture
		// through the content resolver.
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PICTURE));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		await(() -> text(a, R.id.tv_cno_up).equals("点击查看"));
		assertArrayEquals(PICTURE, certificate());
	}

	@Test
	public void cameraPictureIsUploadedAsCertificate() throws Exception {
		EditActivity a = open();
		a.findViewById(R.id.rl_cno_up).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent capture = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The capture intent names an output uri. The camera's file is written there before
		// RESULT_OK is returned with no data.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			out.write(PICTURE);
		}
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		await(() -> text(a, R.id.tv_cno_up).equals("点击查看"));
		assertArrayEquals(PICTURE, certificate());
	}

	@Test
	public void submitSendsTheRecordForAudit() {
		EditActivity a = open();
		a.findViewById(R.id.btn_submit).performClick();
		// Submitting replaces the tip text and raises a toast.
		await(() -> text(a, R.id.tv_tip).equals("已提交审核，请等待审核结果"));
		assertEquals("已提交审核", toast());
	}
}
