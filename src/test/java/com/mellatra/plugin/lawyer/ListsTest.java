/*
 * Checks the pull-to-refresh lawyer lists. ListActivity and SearchActivity load paged rows: a
 * downward drag reloads the first page, and an upward drag at the end appends the next page.
 * SelectActivity returns the lawyers the user checked. The helpers reach the ListView inside the
 * pull view and drag at the list's end.
 */
package com.mellatra.plugin.lawyer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import apiserver.ApiServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellatra.core.Config;

import org.junit.Test;

public class ListsTest extends AppTest {

	private static PullToRefreshListView pull(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView1);
	}

	private static ListView list(Activity a) {
		return pull(a).getRefreshableView();
	}

	private static void dragUpAtEnd(Activity a) {
		// Scrolls to the last row and waits until it is on screen, because the upward drag only
		// loads more from the end.
		list(a).setSelection(list(a).getCount() - 1);
		await(() -> list(a).getLastVisiblePosition() == list(a).getCount() - 1);
		drag(pull(a), 350, 50);
	}

	@Test
	public void listLoadsFirstPageAndOpensTheTappedLawyer() {
		ListActivity activity = launch(ListActivity.class, new Intent(app, ListActivity.class));
		await(() -> list(activity).getCount() == 10);
		// The first page is fetched exactly once.
		assertEquals(1, requests("GET /web/legalaid/lawyer/listentry?page=1"));
		assertNotNull(withText(activity, "在册律师"));
		assertEquals("周明", text(activity, R.id.tv_realName));
		ListView list = list(activity);
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent next = shadowOf(activity).peekNextStartedActivity();
		// The detail entry is a template with a primarykey placeholder, and the tapped lawyer's id
		// goes separately in PrimaryKey.
		assertEquals(Config.getApiUrl() + "lawyer?method=getitem&userid={primarykey}", next.getStringExtra("entry"));
		assertEquals("10003001", next.getStringExtra("PrimaryKey"));
		DetailActivity detail = follow(activity, DetailActivity.class);
		await(() -> text(detail, R.id.tv_realName).equals("李芳律师"));
	}

	@Test
	public void dragsReloadAndAppendPagesUntilTheLast() {
		SearchActivity activity = launch(SearchActivity.class, new Intent(app, SearchActivity.class));
		await(() -> list(activity).getCount() == 10);
		assertNotNull(withText(activity, "律师查询"));
		// Dragging down reloads page 1 as a second request, and the rows are replaced rather than
		// added, so there are still ten.
		drag(pull(activity), 50, 350);
		await(() -> requests("searchentry?page=1") == 2 && !pull(activity).isRefreshing());
		assertEquals(10, list(activity).getCount());
		dragUpAtEnd(activity);
		await(() -> list(activity).getCount() == 20);
		dragUpAtEnd(activity);
		// Page 3 is a short page of five rows, which brings the count to 25.
		await(() -> list(activity).getCount() == 25 && !pull(activity).isRefreshing());
		assertEquals(1, requests("searchentry?page=3"));
		// The short page is taken as the last one: this drag shows refreshing and then stops
		// without a request. That leaves four searchentry requests: page 1 twice, then pages 2 and
		// 3.
		dragUpAtEnd(activity);
		assertTrue(pull(activity).isRefreshing());
		await(() -> !pull(activity).isRefreshing());
		assertEquals(4, requests("searchentry"));
	}

	@Test
	public void selectReturnsAndBroadcastsTheCheckedLawyersOnce() {
		Intent intent = new Intent(app, SelectActivity.class).putExtra("resultBroadcast", true)
				.putExtra("action", "test.LAWYERS_SELECTED");
		SelectActivity activity = launch(SelectActivity.class, intent);
		await(() -> list(activity).getCount() == 10);
		CheckBox first = list(activity).getChildAt(1).findViewById(R.id.cb_select);
		CheckBox second = list(activity).getChildAt(2).findViewById(R.id.cb_select);
		first.performClick();
		second.performClick();
		// The confirm label carries the number of checked rows.
		assertNotNull(withText(activity, "选中 2"));
		second.performClick();
		assertNotNull(withText(activity, "选中 1"));
		drag(pull(activity), 50, 350);
		await(() -> requests("listentry?page=1") == 2 && !pull(activity).isRefreshing());
		// The checked state survives a reload of page 1.
		assertTrue(((CheckBox) list(activity).getChildAt(1).findViewById(R.id.cb_select)).isChecked());
		// Because resultBroadcast is set, the tap sets RESULT_OK with ids and names, sends a
		// broadcast with the given action, and finishes.
		withText(activity, "选中 1").performClick();
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertArrayEquals(new long[] { 10003000 }, result.getLongArrayExtra("ids"));
		assertArrayEquals(new String[] { "王伟" }, result.getStringArrayExtra("names"));
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("test.LAWYERS_SELECTED", sent.getAction());
		assertArrayEquals(new long[] { 10003000 }, sent.getLongArrayExtra("ids"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedReloadEndsRefreshingAndKeepsTheRows() throws Exception {
		ListActivity activity = launch(ListActivity.class, new Intent(app, ListActivity.class));
		await(() -> list(activity).getCount() == 10);
		ApiServer.stop();
		drag(pull(activity), 50, 350);
		// Refreshing starts even with the server down, then ends on the failure and keeps the
		// rows.
		assertTrue(pull(activity).isRefreshing());
		await(() -> !pull(activity).isRefreshing());
		assertEquals(10, list(activity).getCount());
		assertEquals("周明", text(activity, R.id.tv_realName));

		ApiServer.start();
		ListActivity refused = launch(ListActivity.class,
				new Intent(app, ListActivity.class).putExtra("entry", Config.getApi("lawyer") + "&method=getitem"));
		await(() -> requests("method=getitem") == 1);
		drag(pull(refused), 50, 350);
		await(() -> requests("method=getitem") == 2 && !pull(refused).isRefreshing());
	}
}
