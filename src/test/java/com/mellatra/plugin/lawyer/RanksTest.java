/*
 * Checks RanksActivity, a paged ranking of lawyers by value, and RanksDetailActivity, which shows
 * one lawyer's counters. The ranking takes its API entry from the intent and shows medals on the
 * top rows. A row opens the detail screen or a consultation task, the first page stays cached, and
 * drags reload or append. The detail screen shows the values from its extras at once and fills its
 * counters from the server.
 */
package com.mellatra.plugin.lawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellatra.core.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RanksTest extends AppTest {

	private RanksActivity ranks() {
		return launch(RanksActivity.class, new Intent(app, RanksActivity.class).putExtra("entry",
				Config.getApi("lawyer") + "&method=getranks"));
	}

	private static ListView list(RanksActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
	}

	private static String row(RanksActivity a, int row, int id) {
		return ((TextView) list(a).getChildAt(row).findViewById(id)).getText().toString();
	}

	private RanksDetailActivity detail() {
		// The extras carry what the detail screen shows before any fetch: the name, firm, value,
		// buserid as the shown id, and the avatar.
		Intent intent = new Intent(app, RanksDetailActivity.class).putExtra("userid", 10003000L)
				.putExtra("entry", Config.getApi("lawyer") + "&method=getrankdetail").putExtra("PrimaryKey", "10003000")
				.putExtra("realName", "王伟").putExtra("corp", "北京明德律师事务所").putExtra("prValue", 88L)
				.putExtra("buserid", 20000L).putExtra("avatarUri", Config.HomeUrl + "avatar/10003000");
		return launch(RanksDetailActivity.class, intent);
	}

	@Test
	public void ranksShowTheHighestValuesFirstWithMedals() {
		RanksActivity a = ranks();
		await(() -> list(a).getCount() == 20);
		assertNotNull(withText(a, "金榜排名"));
		// Highest value first, so row 0 holds the top value.
		assertEquals("罗华律师", row(a, 0, R.id.tv_realName));
		assertEquals("162", row(a, 0, R.id.tv_value));
		assertEquals("(10003019)", row(a, 0, R.id.tv_title));
		assertEquals("杭州西湖律师事务所", row(a, 0, R.id.tv_intro));
		ImageView medal = list(a).getChildAt(2).findViewById(R.id.iv_rank);
		// The third row carries the vote_no3 medal drawable.
		assertEquals(R.drawable.vote_no3, shadowOf(medal.getDrawable()).getCreatedFromResId());

		list(a).performItemClick(list(a).getChildAt(1), 1, 0);
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), shown.getComponent().getClassName());
		// A row tap opens DetailActivity with that row's lawyer id.
		assertEquals("10003013", shown.getStringExtra("PrimaryKey"));
		// The advisory area inside the row starts a consultation task titled after the lawyer.
		list(a).getChildAt(1).findViewById(R.id.rl_advisory).performClick();
		Bundle task = shadowOf(app).getNextStartedActivity().getExtras();
		assertEquals(10003013, task.getInt("OwnerLawyerID"));
		assertEquals("咨询朱明", task.getString("Title"));
		assertEquals("朱明", task.getString("realName"));
		list(a).setSelection(3);
		// getChildAt counts from the first visible row, so after scrolling child 0 is position 3,
		// which shows rank 4.
		await(() -> list(a).getFirstVisiblePosition() == 3);
		assertEquals("4", row(a, 0, R.id.tv_rank));
		assertEquals("(20024)", row(a, 0, R.id.tv_title));
	}

	@Test
	public void cachedFirstPageShowsWithoutTheServer() {
		RanksActivity first = ranks();
		await(() -> list(first).getCount() == 20);
		ApiServer.stop();
		RanksActivity cached = ranks();
		// There is no await: with the server stopped, the first page comes from the stored copy.
		assertEquals(20, list(cached).getCount());
		assertEquals("罗华律师", row(cached, 0, R.id.tv_realName));
	}

	@Test
	public void dragsAppendTheNextPageAndReloadTheFirst() {
		RanksActivity a = ranks();
		await(() -> list(a).getCount() == 20);
		View pull = a.findViewById(R.id.pullToRefreshListView1);
		list(a).setSelection(19);
		await(() -> list(a).getLastVisiblePosition() == 19);
		// An upward drag at row 19 appends the next page of five rows, making 25.
		drag(pull, 350, 50);
		await(() -> list(a).getCount() == 25);
		list(a).setSelection(0);
		await(() -> list(a).getFirstVisiblePosition() == 0);
		drag(pull, 50, 350);
		// A downward drag at the top reloads page 1 and replaces the rows, bringing the count back
		// to 20 with a second page-1 request.
		await(() -> list(a).getCount() == 20);
		assertEquals(2, requests("method=getranks&page=1"));
	}

	@Test
	public void dragsEndWhenTheServerRefusesOrNoPageHasLoaded() {
		RanksActivity refused = launch(RanksActivity.class,
				new Intent(app, RanksActivity.class).putExtra("entry", Config.getApi("lawyer") + "&method=getitem"));
		await(() -> requests("method=getitem") == 1);
		View pull = refused.findViewById(R.id.pullToRefreshListView1);
		drag(pull, 50, 350);
		// The server refuses this entry, yet the reload sends its request and still ends
		// refreshing.
		await(() -> requests("method=getitem") == 2 && !((PullToRefreshListView) pull).isRefreshing());

		ApiServer.stop();
		RanksActivity a = ranks();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		View empty = a.findViewById(R.id.pullToRefreshListView1);
		drag(empty, 350, 50);
		// With no page loaded, an upward drag ends refreshing and the list stays empty.
		await(() -> !((PullToRefreshListView) empty).isRefreshing());
		assertEquals(0, list(a).getCount());
	}

	@Test
	public void rankDetailShowsItsCountersAndOpensTheLawyer() {
		RanksDetailActivity a = detail();
		assertEquals("王伟", text(a, R.id.tv_realName));
		assertEquals("88", text(a, R.id.tv_prvalue));
		assertEquals("20000", text(a, R.id.tv_userid));
		// The counters arrive from the server with unit suffixes.
		await(() -> text(a, R.id.tv_fans).equals("120个"));
		assertEquals("3个", text(a, R.id.tv_bigfans));
		assertEquals("56人次", text(a, R.id.tv_help));
		assertEquals("9份", text(a, R.id.tv_mind));
		assertEquals("31次", text(a, R.id.tv_ratingcount));
		a.findViewById(R.id.iv_head).performClick();
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("10003000", shown.getStringExtra("PrimaryKey"));
		// The rating counter opens the comment list with the user id and the name.
		a.findViewById(R.id.ll_ratingcount).performClick();
		Intent comments = shadowOf(app).getNextStartedActivity();
		assertEquals("com.mellatra.plugin.activity.CommitListActivity", comments.getComponent().getClassName());
		assertEquals(10003000L, comments.getLongExtra("userid", 0));
		assertEquals("王伟", comments.getStringExtra("realName"));

		Intent refused = new Intent(a.getIntent()).putExtra("PrimaryKey", "999");
		RanksDetailActivity kept = launch(RanksDetailActivity.class, refused);
		// After the refused fetch for 999, the counters still show the earlier values.
		await(() -> requests("primarykey=999") == 1 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("120个", text(kept, R.id.tv_fans));
		ApiServer.stop();
		// Read right after launch with the server stopped, so the counter can only come from a
		// stored copy.
		assertEquals("120个", text(detail(), R.id.tv_fans));
	}
}
