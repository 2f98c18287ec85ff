/*
 * Checks GiftMoneyActivity, where a signed-in user gives a lawyer money. It loads four payment
 * methods into a list and takes an amount from fixed radios or a custom dialog. On submit it
 * places an order with the server and follows the chosen payment path. The BillingStandIn answer
 * decides whether payment completes, and the base class sets it back to unpaid after each test.
 */
package com.mellatra.plugin.lawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import apiserver.ApiServer;

import com.mellatra.core.Config;
import com.mellatra.core.service.impl.BillingStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GiftTest extends AppTest {

	private GiftMoneyActivity open(long lawyer) {
		app.setUserid(10361000);
		Intent intent = new Intent(app, GiftMoneyActivity.class).putExtra("userid", lawyer).putExtra("realname", "王伟")
				.putExtra("avatarUri", Config.HomeUrl + "avatar/" + lawyer);
		return launch(GiftMoneyActivity.class, intent);
	}

	private static ListView methods(GiftMoneyActivity a) {
		return a.findViewById(R.id.myListView1);
	}

	private static GiftMoneyActivity loaded(GiftMoneyActivity a) {
		// Counts as loaded once the list has its four method rows.
		await(() -> methods(a).getChildCount() == 4);
		return a;
	}

	private static int selectIcon(GiftMoneyActivity a, int row) {
		ImageView icon = methods(a).getChildAt(row).findViewById(R.id.iv_select);
		// Reads which drawable resource the select icon came from, to tell a selected row from an
		// unselected one.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/** Picks the payment row and the amount radio, then submits. */
	private static void give(GiftMoneyActivity a, int row, int radio) {
		methods(a).getChildAt(row).performClick();
		a.findViewById(radio).performClick();
		a.findViewById(R.id.btn_submit).performClick();
	}

	/** Opens the custom amount box from the radio without an amount and confirms this input. */
	private static Dialog custom(GiftMoneyActivity a, String input) {
		// radio4 has no amount of its own and opens the custom amount dialog instead.
		a.findViewById(R.id.radio4).performClick();
		Dialog alert = ShadowDialog.getLatestDialog();
		((EditText) alert.findViewById(android.R.id.edit)).setText(input);
		alert.findViewById(android.R.id.button1).performClick();
		return alert;
	}

	@Test
	public void giftIsOrderedWithTheChosenAmountAndMethod() {
		GiftMoneyActivity a = loaded(open(10003000));
		assertEquals("王伟", text(a, R.id.tv_realname));
		// Row 0 starts selected, and row 2 has no icon.
		assertEquals(R.drawable.icon_green_select, selectIcon(a, 0));
		assertNull(((ImageView) methods(a).getChildAt(2).findViewById(R.id.iv_icon)).getDrawable());
		give(a, 3, R.id.radio1);
		// radio1 sets 50, and the label shows two decimals.
		assertEquals("选择赠送金额：50.00元", text(a, R.id.tv_amount));
		await(() -> "订单已提交".equals(toast()));
		assertEquals(R.drawable.icon_green_unselect, selectIcon(a, 0));
		assertEquals(R.drawable.icon_green_select, selectIcon(a, 3));
		assertEquals(1, requests("POST /api/gift?method=doMake"));
	}

	@Test
	public void customAmountMustBeFromTwoToAMillion() {
		GiftMoneyActivity a = loaded(open(10003000));
		a.findViewById(R.id.radio1).performClick();
		// An amount below 2 is refused: the previous radio stays checked and the custom radio
		// stays unchecked.
		Dialog alert = custom(a, "1");
		assertEquals("赠送金额不能少于2元", toast());
		assertTrue(((RadioButton) a.findViewById(R.id.radio1)).isChecked());
		assertFalse(((RadioButton) a.findViewById(R.id.radio4)).isChecked());
		alert.dismiss();
		custom(a, "2000000").dismiss();
		assertEquals("赠送金额不能超过100万元", toast());
		// Empty input closes the dialog and keeps the previous amount.
		assertFalse(custom(a, "").isShowing());
		assertTrue(((RadioButton) a.findViewById(R.id.radio1)).isChecked());
		assertEquals("选择赠送金额：50.00元", text(a, R.id.tv_amount));
		// A lone decimal point counts as below the minimum.
		custom(a, ".").dismiss();
		assertEquals("赠送金额不能少于2元", toast());
		// 8.5 is accepted, the dialog closes, and the label shows 8.50.
		assertFalse(custom(a, "8.5").isShowing());
		assertEquals("选择赠送金额：8.50元", text(a, R.id.tv_amount));
	}

	@Test
	public void submitNeedsAnAmountAndAMethod() {
		ApiServer.stop();
		GiftMoneyActivity a = open(10003000);
		// With the server stopped, the loading dialog closes with no methods loaded.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择赠送金额", toast());
		a.findViewById(R.id.radio0).performClick();
		a.findViewById(R.id.btn_submit).performClick();
		// An amount alone is not enough: with no method chosen, the submit is refused.
		assertEquals("请选择支付方式", toast());
	}

	@Test
	public void backingOutOfTheFirstLoadClosesTheScreen() {
		GiftMoneyActivity a = open(10003000);
		// Cancelling the progress dialog of the first load finishes the screen.
		ShadowDialog.getLatestDialog().cancel();
		await(() -> a.isFinishing());
	}

	@Test
	public void eachPaymentMethodGoesItsWay() {
		GiftMoneyActivity a = loaded(open(10003000));
		give(a, 0, R.id.radio0);
		// Rows 0 and 2 each place an order and, while billing answers unpaid, end in this toast,
		// which makes two orders in all.
		await(() -> "支付未完成".equals(toast()));
		ShadowToast.reset();
		give(a, 2, R.id.radio0);
		await(() -> "支付未完成".equals(toast()));
		assertEquals(2, requests("doMake"));
		give(a, 1, R.id.radio0);
		// Row 1 opens the browser on the wap payment page for the new order id.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent wap = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wap.getAction());
		assertEquals(Config.HomeUrl + "pay/wap?orderid=G100003", wap.getDataString());
		BillingStandIn.setAnswerPaid(true);
		give(a, 0, R.id.radio0);
		// Once billing answers paid, the screen reports success and finishes.
		await(() -> a.isFinishing());
		assertEquals("赠送成功", toast());
	}

	@Test
	public void refusedOrderShowsItsMessage() {
		GiftMoneyActivity a = loaded(open(999));
		give(a, 3, R.id.radio0);
		// For an unknown lawyer the server refuses the order, and its message shows as the toast.
		await(() -> "没有这位律师".equals(toast()));
	}
}
