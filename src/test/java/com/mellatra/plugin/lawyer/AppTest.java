/*
 * Base class for the screen tests. Before each test it starts the ApiServer and keeps the running
 * BaseApplication, and after each test it puts the billing answer back to unpaid. Tests open
 * screens with launch or follow and drive them with taps and drags. They then call await, which
 * pumps the main looper until background replies have landed. requests counts what reached the
 * server, and text, withText and toast read the screen back.
 */
package com.mellatra.plugin.lawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;

import com.mellatra.core.BaseApplication;
import com.mellatra.core.service.impl.BillingStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against a freshly loaded API stand-in, inside the manifest's application. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BaseApplication app;

	@Before
	public void startServer() throws Exception {
		ApiServer.start();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void unpaid() {
		// Resets the billing answer so that a test which switched it to paid does not carry that
		// into the next test.
		BillingStandIn.setAnswerPaid(false);
	}

	/** Runs the main looper, while background requests answer, until the condition holds. */
	protected static void await(BooleanSupplier done) {
		// The deadline is wall-clock time, eight seconds ahead, because the replies come from
		// other threads and not from the simulated clock.
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			// Moves the simulated main looper 100 ms forward so that posted and delayed callbacks
			// run before the condition is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// This real pause lets server and worker threads make progress between looper
				// passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** How many requests the server has seen whose line contains this text. */
	protected static long requests(String part) {
		// Holds the list's own lock while counting, so requests arriving on other threads cannot
		// change it mid-stream.
		synchronized (ApiServer.requests) {
			return ApiServer.requests.stream().filter(r -> r.contains(part)).count();
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity that from started, checked to be cls, brought up with its intent. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Removes the intent from the queue, so a second call reads the next start.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return launch(cls, next);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The first view on the activity's screen whose text contains this text, or null. */
	protected static View withText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// The match is a case-insensitive substring test, so a short text also finds longer labels
		// that contain it.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A finger drag over the view from one height to another. */
	protected static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		// Makes five moves at even steps, 10 ms apart, with the lift at 60 ms. For a drag from 50
		// to 350 the moves land at 110, 170, 230, 290 and 350.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(
					MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, toY, 0));
	}
}
