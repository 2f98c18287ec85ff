/*
 * Checks DetailActivity, which is opened with a lawyer id in the PrimaryKey extra. The tests cover
 * the fields it fills from the server, the stored copy it shows offline, the panel it shows when
 * loading fails, the intents its buttons hand to other screens, and adding a lawyer as a friend.
 * The helpers open the screen, test visibility, and tap a view to read the extras of the started
 * intent.
 */
package com.mellatra.plugin.lawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import apiserver.ApiServer;

import com.mellatra.core.Config;

import java.util.Arrays;

import org.junit.Test;

public class DetailTest extends AppTest {

	private DetailActivity open(String userid) {
		// The id is passed as a string extra. Each call creates a new activity on the shared
		// application, so earlier screens stay alive for later checks.
		return launch(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("PrimaryKey", userid));
	}

	private static boolean shown(DetailActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps the view and gives the extras of the activity it started, checked to be of that class. */
	private static Bundle tap(DetailActivity a, int id, String started) {
		a.findViewById(id).performClick();
		// Removes the next start from the application's queue, so each tap in a row of taps sees
		// its own intent.
		Intent next = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals(started, next.getComponent().getClassName());
		return next.getExtras();
	}

	@Test
	public void showsTheLawyerAndCertification() {
		// The first id is certified, so the certification button is enabled and the important-case
		// block shows. The second id has neither.
		DetailActivity a = open("10003000");
		await(() -> text(a, R.id.tv_realName).equals("王伟律师"));
		assertEquals("北京市朝阳区", text(a, R.id.tv_area));
		assertEquals("北京明德律师事务所", text(a, R.id.tv_org));
		assertEquals("劳动争议,房产纠纷", text(a, R.id.tv_profession));
		assertEquals("执业3年，擅长劳动争议、房产纠纷。", text(a, R.id.tv_description));
		assertEquals("律师类型\n专职律师", text(a, R.id.tv_law_type));
		assertEquals("执业年限\n1年以下", text(a, R.id.tv_law_workage));
		assertTrue(shown(a, R.id.ll_important_case));
		assertEquals("律伴认证", text(a, R.id.btn_auth));
		assertTrue(a.findViewById(R.id.btn_auth).isEnabled());

		DetailActivity b = open("10003001");
		await(() -> text(b, R.id.tv_realName).equals("李芳律师"));
		assertEquals("未认证", text(b, R.id.btn_auth));
		assertFalse(b.findViewById(R.id.btn_auth).isEnabled());
		assertFalse(shown(b, R.id.ll_important_case));
	}

	@Test
	public void showsTheCachedLawyerFirstAndKeepsItOffline() {
		DetailActivity first = open("10003000");
		await(() -> text(first, R.id.tv_realName).equals("王伟律师"));
		ApiServer.stop();
		// There is no await here: with the server stopped, the name can only come from the copy
		// stored by the first load.
		DetailActivity cached = open("10003000");
		assertEquals("王伟律师", text(cached, R.id.tv_realName));
		DetailActivity offline = open("10003001");
		// An id that was never loaded has no stored copy, so this screen falls back to the offline
		// panel, while the screen already shown keeps its content.
		await(() -> shown(offline, R.id.fl_wifi_disabled));
		assertTrue(shown(cached, R.id.scrollView1));
		assertFalse(shown(cached, R.id.fl_wifi_disabled));
	}

	@Test
	public void offlinePanelRetriesOnTap() throws Exception {
		ApiServer.stop();
		DetailActivity a = open("10003001");
		await(() -> shown(a, R.id.fl_wifi_disabled));
		assertFalse(shown(a, R.id.scrollView1));
		// While the panel is up, the buttons answer with a wait toast and start no screens.
		a.findViewById(R.id.btn_space).performClick();
		assertEquals("请等待网络连接", toast());
		ApiServer.start();
		// The panel itself does the retry: tapping it after the server restarts loads the lawyer
		// and swaps the panel for the content.
		a.findViewById(R.id.fl_wifi_disabled).performClick();
		await(() -> text(a, R.id.tv_realName).equals("李芳律师"));
		assertTrue(shown(a, R.id.scrollView1));
		assertFalse(shown(a, R.id.fl_wifi_disabled));
	}

	@Test
	public void buttonsHandTheLawyerToTheHostScreens() {
		app.setUserid(10361000);
		DetailActivity a = open("10003000");
		// Waits for both the message button and a non-empty name, because the button intents carry
		// loaded values such as the name.
		await(() -> shown(a, R.id.btn_sendmessage) && text(a, R.id.tv_realName).length() > 0);
		Bundle im = tap(a, R.id.btn_sendmessage, "com.mellatra.im.DialogActivity");
		assertEquals(10361000L, im.getLong("userid"));
		assertEquals(10003000L, im.getLong("peerid"));
		// The extras use the bare name, without the suffix that the name field shows.
		assertEquals("王伟", im.getString("title"));
		assertEquals(Config.HomeUrl + "api/im?peerid=10003000", im.getString("entry"));
		assertEquals(10003000, tap(a, R.id.btn_space, "com.mellatra.space.ListActivity").getInt("UserID"));
		assertEquals(10003000, tap(a, R.id.btn_shop, "com.mellatra.lawshop.DetailsActivity").getInt("UserID"));
		assertEquals(Arrays.asList(Config.getUserFaceBigUrl(10003000)),
				tap(a, R.id.iv_head, "com.mellatra.activity.ShowPicturesActivity").getSerializable("items"));
		assertEquals(Arrays.asList(Config.getCertificateUrl(10003000)),
				tap(a, R.id.btn_auth, "com.mellatra.activity.ShowPicturesActivity").getSerializable("items"));
		Bundle task = tap(a, R.id.btn_consult, "com.mellatra.lawyer.task.AddActivity");
		assertEquals(10003000, task.getInt("OwnerLawyerID"));
		assertEquals("咨询王伟", task.getString("Title"));
		assertEquals("王伟", task.getString("realName"));
		assertEquals(2, task.getInt("TypeID"));
		assertEquals(2, task.getInt("orderType"));
		Bundle vote = tap(a, R.id.btn_vote, "com.mellatra.plugin.activity.VoteListActivity");
		assertEquals("20000", vote.getString("keyword"));
		assertEquals(Config.getApiUrl() + "activity?method=getcurrent", vote.getString("entry"));
		a.findViewById(R.id.btn_mind).performClick();
		GiftMoneyActivity gift = follow(a, GiftMoneyActivity.class);
		assertEquals("王伟", text(gift, R.id.tv_realname));
		assertEquals(10003000L, gift.getIntent().getLongExtra("userid", 0));
		assertEquals(Config.HomeUrl + "avatar/10003000", gift.getIntent().getStringExtra("avatarUri"));

		// With no signed-in user, the gift and vote buttons send the user to the log-on screen
		// with callback 1 instead.
		app.setUserid(0);
		assertEquals(1, tap(a, R.id.btn_mind, "com.mellatra.lawyer.LogonActivity").getInt("callback"));
		assertEquals(1, tap(a, R.id.btn_vote, "com.mellatra.lawyer.LogonActivity").getInt("callback"));
	}

	@Test
	public void addsTheLawyerAsFriendWhenNotTheUserRole() {
		app.setUserid(10361000);
		// Setting isuser to false swaps the gift buttons and the message button for an add-friend
		// button.
		DetailActivity a = launch(DetailActivity.class, new Intent(app, DetailActivity.class)
				.putExtra("PrimaryKey", "10003005").putExtra("isuser", false));
		await(() -> withText(a, "加为好友") != null);
		assertFalse(shown(a, R.id.ll_mind_btn));
		assertFalse(shown(a, R.id.btn_sendmessage));
		withText(a, "加为好友").performClick();
		// Once the server accepts, the message button appears and the add-friend button goes away.
		await(() -> shown(a, R.id.btn_sendmessage));
		assertEquals("已添加为好友", toast());
		assertNull(withText(a, "加为好友"));
		// The new friend then shows up in the user's lawyer list.
		MyLawyerListActivity mine = launch(MyLawyerListActivity.class, new Intent(app, MyLawyerListActivity.class));
		await(() -> withText(mine, "杨强") != null);
	}

	@Test
	public void refusedFriendRequestShowsItsMessage() {
		DetailActivity a = launch(DetailActivity.class, new Intent(app, DetailActivity.class)
				.putExtra("PrimaryKey", "10003005").putExtra("isuser", "false"));
		await(() -> withText(a, "加为好友") != null);
		withText(a, "加为好友").performClick();
		// The server's refusal text comes back as the toast, and the screen stays in its
		// not-friend state.
		await(() -> "无法添加该好友".equals(toast()));
		assertNotNull(withText(a, "加为好友"));
		assertFalse(shown(a, R.id.btn_sendmessage));
	}
}
