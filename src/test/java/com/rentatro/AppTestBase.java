/*
 * Base for Robolectric tests of the app: each test gets a new Backend, reached through the JVM's
 * http proxy settings, and helpers drive the screens the way a user does. waitFor and settle pump
 * the main looper while Volley's worker threads answer; open, follow and back move between
 * screens; find, tap and texts search the shown view tree. loadedList and tapRow allow for the
 * pull header that the lists carry.
 */
package com.rentatro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatro.application.DordatroApplication;
import com.rentatro.connection.RequestManager;
import com.rentatro.model.UserInfoBean;
import com.rentatro.utils.SPUtils;
import com.rentatro.utils.StackUtils;
import com.rentatro.utils.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.Backend;

/**
 * Starts the stub backend for each test, points the JVM's proxy at it and clears the app's static
 * state that Robolectric keeps between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		// Static state survives between tests in one JVM, so the activity stack, the logged-in
		// worker and the ToastUtils flags are reset before each test.
		StackUtils.getmActivityStack().clear();
		DordatroApplication.setUserInfoData(null);
		ToastUtils.setShowing(false);
		ToastUtils.setLoading(false);
		backend = new Backend("stubs/backend-data.json");
		// http.proxyHost and http.proxyPort route the app's plain HTTP requests to the backend on
		// this port, whatever host the app names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
	}

	@After
	public void stopBackend() {
		// Cancelling every request and stopping the queue keeps late answers from this test out of
		// the next one.
		RequestManager.getRequestQueue().cancelAll(request -> true);
		RequestManager.getRequestQueue().stop();
		backend.stop();
	}

	/** Runs the main looper until the condition holds, while Volley's threads answer. */
	protected static void waitFor(BooleanSupplier condition) {
		// Fails with an assertion after 10 s; each round runs the queued main-thread work, then
		// sleeps 20 ms so Volley's threads can post their answers.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle runs work that was posted while the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets half a second pass for answers that should not come, then runs what did. */
	protected static void settle() throws InterruptedException {
		// A fixed pause, for tests that check that nothing happened and so have no condition to
		// wait on.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves worker id's login the way a successful Washer/userlogin does. */
	protected void loggedIn(int id) {
		// Builds the answer as the server sends it, with the backend's record of that worker under
		// data, so later code reads the same text from the preferences.
		String answer = "{\"err\":[\"100\",\"成功\"],\"data\":" + backend.worker(id).toJSONString() + "}";
		SPUtils.put(RuntimeEnvironment.getApplication(), "userlogin_info", answer);
		// Parses the same text, so the worker held in memory matches the saved one.
		DordatroApplication.setUserInfoData(com.alibaba.fastjson.JSON.parseObject(answer, UserInfoBean.class).getData());
	}

	/** Opens a screen as the system does, its window gaining focus. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs create, start, post-create, resume and visible; the focus change then
		// triggers onWindowFocusChanged, which some lists use to start loading.
		return Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
	}

	/** The shown list of the screen, once it has more rows than its pull header. */
	protected static ListView loadedList(Activity activity) {
		waitFor(() -> {
			ListView list = (ListView) find(activity.getWindow().getDecorView(), null, false);
			// The pull header counts as a row, so the list holds data only when getCount exceeds
			// getHeaderViewsCount; one header and two orders give 3 > 1.
			return list != null && list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount();
		});
		return (ListView) find(activity.getWindow().getDecorView(), null, false);
	}

	/** Presses and releases the back key on the screen. */
	public static void back(Activity activity) {
		// Both the down and the up event are sent, because an activity acts on the back key when
		// it is released.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Taps row n (not counting the pull header) as the user does. */
	protected static void tapRow(ListView list, int n) {
		// Skips the header rows: with one header, row 0 is adapter position 1, and the position is
		// also passed as the id.
		int position = n + list.getHeaderViewsCount();
		// getView builds a new row view for the click, and performItemClick calls the list's
		// OnItemClickListener with it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Starts the screen the given activity asked for last, as the system would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", next != null);
		assertTrue(next.getComponent().getClassName(), expected.getName().equals(next.getComponent().getClassName()));
		return open(expected, next);
	}

	/** The first shown view with this text (or hint), or the first shown list when text is null. */
	public static View find(View view, String text, boolean hint) {
		// Hidden views are skipped together with all their children, so only what the user can see
		// is matched.
		if (!view.isShown()) {
			return null;
		}
		// The text is trimmed before comparing, so spaces around the shown text still match.
		if (text == null ? view instanceof ListView
				: view instanceof TextView && text.equals(String.valueOf(hint ? ((TextView) view).getHint() : ((TextView) view).getText()).trim())) {
			return view;
		}
		// Searches depth first in child order, so the first match in layout order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text, hint);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the view showing this text, or the clickable layout holding it; false if none. */
	public static boolean tap(View root, String text) {
		View view = find(root, text, false);
		// Climbs to the nearest clickable ancestor, since rows often put the click listener on the
		// layout rather than on the text.
		while (view != null && !view.isClickable()) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		// performClick returns true only when a click listener ran.
		return view != null && view.performClick();
	}

	/** The shown texts, hints in brackets, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.isShown() && view instanceof TextView) {
			TextView tv = (TextView) view;
			// Shown text wins; an empty field gives its hint in brackets, such as "(phone)", and a
			// view with neither adds nothing.
			String text = tv.getText().length() > 0 ? tv.getText().toString() : tv.getHint() == null ? "" : "(" + tv.getHint() + ")";
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		// Children of a hidden group are skipped too.
		for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
