/*
 * Checks MainActivity's five buttons. Each one starts one plugin screen and a signed-in user is
 * set along the way. The ranks intent carries its API entry, and the detail intent alone is enough
 * to load a lawyer.
 */
package com.mellatra.plugin.lawyer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mellatra.core.Config;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTest {

	@Test
	public void eachButtonSetsTheUserAndOpensItsScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Class<?>[] screens = { SearchActivity.class, ListActivity.class, EditActivity.class, DetailActivity.class,
				RanksActivity.class };
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 };
		Intent[] started = new Intent[5];
		for (int i = 0; i < 5; i++) {
			main.findViewById(buttons[i]).performClick();
			started[i] = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
		}
		assertEquals(10361000, app.getUserid());
		assertEquals(Config.getApi("lawyer") + "&method=getranks", started[4].getStringExtra("entry"));

		// The detail intent from the fourth button carries enough to load and show a lawyer with
		// no further extras.
		DetailActivity detail = launch(DetailActivity.class, started[3]);
		await(() -> text(detail, R.id.tv_realName).equals("王伟律师"));
		assertEquals("北京明德律师事务所", text(detail, R.id.tv_org));
	}
}
