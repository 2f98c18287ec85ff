/*
 * Checks MyLawyerListActivity, the signed-in user's list of lawyers. Rows show name, intimacy and
 * id, and a tap opens IntimacyDetailsActivity. A stored copy shows while the server is down.
 * Without a user, the screen sends to log-on and fetches nothing.
 */
package com.mellatra.plugin.lawyer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class MyLawyersTest extends AppTest {

	private MyLawyerListActivity open() {
		app.setUserid(1046);
		return launch(MyLawyerListActivity.class, new Intent(app, MyLawyerListActivity.class));
	}

	private static ListView list(MyLawyerListActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
	}

	private static String row(MyLawyerListActivity a, int row, int id) {
		return ((TextView) list(a).getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheUsersLawyersAndOpensTheIntimacy() {
		MyLawyerListActivity a = open();
		await(() -> list(a).getChildCount() == 2);
		assertEquals("李芳", row(a, 0, R.id.tv_realname));
		// Intimacy can be zero, and the id is shown in parentheses.
		assertEquals("12", row(a, 0, R.id.tv_intimacy));
		assertEquals("(10003001)", row(a, 0, R.id.tv_userid));
		assertEquals("0", row(a, 1, R.id.tv_intimacy));
		assertEquals("(20003)", row(a, 1, R.id.tv_userid));
		list(a).performItemClick(list(a).getChildAt(0), 0, 0);
		// The detail screen takes the intimacy and the lawyer id from the row.
		IntimacyDetailsActivity detail = follow(a, IntimacyDetailsActivity.class);
		assertEquals("12", text(detail, R.id.tv_intimacy_value));
		assertEquals("我对李芳", text(detail, R.id.tv_peer_user));
		assertEquals("10003001", detail.getIntent().getStringExtra("PrimaryKey"));
	}

	@Test
	public void cachedListShowsFirst() {
		MyLawyerListActivity first = open();
		await(() -> list(first).getCount() == 2);
		ApiServer.stop();
		MyLawyerListActivity cached = open();
		// Read without await: with the server stopped, the two rows come from the copy stored by
		// the first load.
		assertEquals(2, list(cached).getCount());
		assertEquals("李芳", row(cached, 0, R.id.tv_realname));
	}

	@Test
	public void noUserGoesToLogOnAndFetchesNothing() {
		app.setUserid(0);
		MyLawyerListActivity a = launch(MyLawyerListActivity.class, new Intent(app, MyLawyerListActivity.class));
		// The log-on start goes through the application, with callback 1.
		Intent logon = shadowOf(app).getNextStartedActivity();
		assertEquals("com.mellatra.lawyer.LogonActivity", logon.getComponent().getClassName());
		assertEquals(1, logon.getIntExtra("callback", 0));
		// Runs one looper pass so that a fetch posted after launch would be counted.
		await(() -> true);
		assertEquals(0, requests("/api/friend"));
		assertEquals(0, app.getUserid());
		assertEquals(0, list(a).getCount());
	}
}
