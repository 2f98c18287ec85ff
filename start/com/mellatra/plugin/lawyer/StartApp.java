/*
 * Replays taps on the plug-in's screens under Robolectric and prints each result as text. The
 * field screen holds the current activity: find looks up a view in a showing dialog first and then
 * in screen, settle runs the looper and moves screen to any activity a tap starts, and print walks
 * the window's view tree.
 */
package com.mellatra.plugin.lawyer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the API stand-in, starts MainActivity under Robolectric inside the manifest's application, prints
 * the screen, then taps the views named in the system property "taps" (id names, split by commas or spaces) in turn,
 * printing the screen after each once the server's answers are in. It does the host's part: an activity of this
 * plug-in that a tap starts is brought up; any other is only named with its extras.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private Activity screen;

	@Test
	public void run() throws Exception {
		ApiServer.start();
		screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		print("start");
		// The pattern swallows runs of commas and spaces, but a leading separator or an empty
		// property still yields one empty string, e.g. " a,b" gives "", "a", "b", which the check
		// below skips.
		for (String tap : System.getProperty("taps", "").split("[, ]+")) {
			if (tap.isEmpty()) {
				continue;
			}
			View view = find(tap);
			if (view == null) {
				System.out.println("\n== no view " + tap + " on this screen");
				continue;
			}
			view.performClick();
			settle();
			print("tap " + tap);
		}
	}

	private View find(String name) {
		int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog is searched first, so its views win over views behind it with the same
		// id.
		View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		return view != null ? view : screen.findViewById(id);
	}

	/** Runs the main looper until no request has reached the server for half a second, following new screens. */
	private void settle() throws Exception {
		// seen starts at -1 so the first pass always counts as new activity and restarts the quiet
		// period.
		int seen = -1;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 500) {
			// Each pass moves the looper clock 100 ms, then sleeps 50 ms of real time so the
			// server threads can answer; the loop ends only after 500 ms of real time with an
			// unchanged request count.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				follow(next);
			}
			if (ApiServer.requests.size() != seen) {
				seen = ApiServer.requests.size();
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(50);
		}
	}

	@SuppressWarnings("unchecked")
	private void follow(Intent intent) throws Exception {
		// An implicit intent falls back to its action; a null name makes Class.forName throw
		// NullPointerException, which counts as a host activity.
		String name = intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
		Class<?> cls;
		try {
			cls = Class.forName(name);
		} catch (ClassNotFoundException | NullPointerException e) {
			System.out.println("\n== started host activity " + name + " " + intent.getExtras());
			return;
		}
		screen = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
	}

	private void print(String step) {
		System.out.println("\n== " + step + ": " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog");
			print(dialog.getWindow().getDecorView());
		}
		// The latest toast is never reset here, so one toast keeps being printed after every later
		// step.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids whose top byte is 0x7f, the app's own resource package, get a name; framework
		// and generated ids print bare, e.g. 0x7f0a0012 >>> 24 is 0x7f.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? screen.getResources().getResourceEntryName(view.getId()) + ": " : "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? "[x] " : "";
			System.out.println(id + checked + ((TextView) view).getText().toString().replace("\n", " / "));
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(id + "(image)");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
