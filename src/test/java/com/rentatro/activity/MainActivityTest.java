/*
 * Robolectric tests that drive the main screen against the test backend from AppTestBase. They
 * cover the private and public order lists, the status popup, location upload, the version check
 * and the double-back exit. Each test logs a worker in (or leaves the app logged out on purpose),
 * opens MainActivity and waits for its asynchronous load. It then changes backend fixtures and
 * checks the rendered texts, the started intents or the recorded backend calls. The helpers here
 * build a pull-down gesture, cut the list texts from the first row onward, and inject a location
 * fix.
 */
package com.rentatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rentatro.AppTestBase;
import com.rentatro.application.DordatroApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

public class MainActivityTest extends AppTestBase {

	/**
	 * Sends one gesture to the list: ACTION_DOWN at y=100, moves to 150, 600 and 1100 at 50 ms
	 * steps, then ACTION_UP at 1100 after 250 ms. That is a 1000-pixel downward drag, and the
	 * refresh test relies on it to reload. Every event shares the same downTime, so the view reads
	 * them as one gesture.
	 */
	private static void pullDown(ListView list) {
		long down = SystemClock.uptimeMillis();
		int[] ys = { 100, 150, 600, 1100 };
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, 100, 1100, 0));
	}

	/**
	 * Drops everything rendered before the first row's date label, so header and tab texts stay
	 * out of the comparison. If that label is absent, indexOf gives -1 and subList throws.
	 */
	private static List<String> rows(ListView list) {
		List<String> texts = texts(list);
		return texts.subList(texts.indexOf("2026-12-15"), texts.size());
	}

	@Test
	public void privateTabListsTheWorkersOrdersOnOpenAndOnPullAndOpensTheirDetail() {
		loggedIn(1);
		MainActivity main = open(MainActivity.class, null);
		ListView list = loadedList(main);
		// The later time comes first: the 11:00 row precedes the 10:00 row.
		assertEquals(List.of("2026-12-15", "11:00", "姓名:", "陈女士", "2026-12-15", "10:00", "姓名:", "王先生", "预约洗车"), rows(list));

		// Setting wid to 1 on the backend gives order 201 to this worker, so only a reload can
		// show it. The pull-down must cause that reload, or the wait for the new customer's name
		// never succeeds.
		backend.order(201).put("wid", 1);
		pullDown(list);
		waitFor(() -> rows(list).contains("赵先生"));

		// The private tab opens OrderDetailActivity, while the public tab test below expects
		// PublicOrderDetailActivity.
		tapRow(list, 1);
		assertEquals("102", follow(main, OrderDetailActivity.class).getOid());
	}

	@Test
	public void publicTabListsOpenOrdersAndOpensTheirDetail() {
		loggedIn(1);
		MainActivity main = open(MainActivity.class, null);
		loadedList(main);
		// The wait for a public customer's name keeps the test from reading the old private list
		// before the public load has finished.
		assertTrue(tap(main.getWindow().getDecorView(), "抢单洗车"));
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("孙女士"));
		ListView list = loadedList(main);
		assertEquals(List.of("2026-12-15", "13:00", "姓名:", "孙女士", "预约洗车", "2026-12-15", "12:00", "姓名:", "赵先生"), rows(list));

		tapRow(list, 0);
		assertEquals("202", follow(main, PublicOrderDetailActivity.class).getOid());
	}

	@Test
	public void statusPopupChangesTheStatusButNotWhileWorking() throws Exception {
		loggedIn(1);
		MainActivity main = open(MainActivity.class, null);
		loadedList(main);
		settle();
		View root = main.getWindow().getDecorView();
		// The shadow application keeps the latest popup, so the test can reach its content view.
		assertTrue(tap(root, "在线"));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The option is tapped twice, and the popup must still close and leave the backend status
		// at 0.
		assertTrue(tap(popup.getContentView(), "离线"));
		assertTrue(tap(popup.getContentView(), "离线"));
		waitFor(() -> !popup.isShowing());
		assertEquals(0, backend.worker(1).getIntValue("status"));
		assertTrue(texts(root).contains("离线"));

		// Status 2 is the working state (its label is index 2 in the next test). Setting it only
		// in the cached user data is enough for the button to refuse to open the popup.
		DordatroApplication.getUserInfoData().setStatus(2);
		assertTrue(tap(root, "离线"));
		assertFalse(popup.isShowing());
	}

	@Test
	public void statusButtonShowsTheWorkersStatus() {
		// The array index is the status code, so 0 to 3 each map to a label. The label at index 3
		// is also what the button shows with no user data, as the next test taps it.
		String[] labels = { "离线", "在线", "工作中", "获取状态异常" };
		for (int status = 0; status < labels.length; status++) {
			loggedIn(1);
			DordatroApplication.getUserInfoData().setStatus(status);
			MainActivity main = open(MainActivity.class, null);
			assertTrue(labels[status], texts(main.getWindow().getDecorView()).contains(labels[status]));
		}
	}

	@Test
	public void withoutUserDataTheStatusButtonsOpenNothingAndNoLocationIsSent() throws Exception {
		// There is no loggedIn call, so the app holds no user data.
		MainActivity main = open(MainActivity.class, null);
		View root = main.getWindow().getDecorView();
		assertTrue(tap(root, "获取状态异常"));
		assertTrue(tap(root, "抢单洗车"));
		// Idling runs the work queued by the tab switch before the second status tap, which still
		// must create no popup at all.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tap(root, "获取状态异常"));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// Even after a fix and settle, no update_location call may be recorded, because no worker
		// is logged in.
		fix(22.54, 114.06);
		settle();
		assertFalse(backend.calls.stream().anyMatch(call -> call.startsWith("/Washer/update_location")));
	}

	/**
	 * Builds a network-provider fix stamped with both the current wall time and elapsed realtime.
	 * It then injects the fix through the shadow LocationManager, so listeners registered on that
	 * provider receive it.
	 */
	private static void fix(double lat, double lng) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	@Test
	public void locationFixesReachTheServerWhileTheScreenIsResumed() throws Exception {
		loggedIn(1);
		// Built through the controller rather than open, so the test can pause the activity later.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		fix(22.54, 114.06);
		// Uses exact double equality, so the latitude must reach the backend unchanged.
		waitFor(() -> backend.worker(1).getDoubleValue("lat") == 22.54);
		assertEquals(114.06, backend.worker(1).getDoubleValue("lng"), 0);

		// After pause, the second fix gets a second of idle time plus settle to be sent. Exactly
		// one update_location call must still be recorded, proving updates stop while the screen
		// is paused.
		main.pause();
		fix(22.60, 114.10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();
		assertEquals(1, backend.calls.stream().filter(call -> call.startsWith("/Washer/update_location")).count());
	}

	@Test
	public void updateCheckInstallsANewerVersionOnlyWhenThereIsOne() throws Exception {
		loggedIn(1);
		MainActivity main = open(MainActivity.class, null);
		// Waits until the version check has been requested, then settles so its response is
		// handled before the test checks that no install was started.
		waitFor(() -> backend.calls.stream().anyMatch(call -> call.startsWith("/Public/verify_version")));
		settle();
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// Raising the backend's version code to 2 makes the check in a freshly opened MainActivity
		// see a newer version.
		backend.setVersionCode(2);
		main = open(MainActivity.class, null);
		// The one-element array and the effectively final copy let the lambda store the intent it
		// polls for.
		Intent[] install = new Intent[1];
		MainActivity newer = main;
		waitFor(() -> (install[0] = shadowOf(newer).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The install intent's data path names a downloaded file whose bytes must equal the
		// backend's package body for version 2.
		assertEquals("package of version 2", new String(Files.readAllBytes(Paths.get(install[0].getData().getPath())), "UTF-8"));
	}

	@Test
	public void backTwiceWithinTwoSecondsClosesTheApp() {
		loggedIn(1);
		MainActivity main = open(MainActivity.class, null);
		// With the popup open, the first back only closes it and shows no toast.
		assertTrue(tap(main.getWindow().getDecorView(), "在线"));
		back(main);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
		// The second back only warns with a toast. The third comes without any clock advance, so
		// it falls within two seconds: it finishes the activity and empties StackUtils' activity
		// stack.
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(com.rentatro.utils.StackUtils.getmActivityStack().isEmpty());
	}
}
