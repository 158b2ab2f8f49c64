package com.rentatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rentatro.AppTestBase;
import com.rentatro.application.DordatroApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MainActivityTest extends AppTestBase {

	private static void pullDown(ListView list) {
		long down = SystemClock.uptimeMillis();
		int[] ys = { 100, 150, 600, 1100 };
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, 100, 1100, 0));
	}

	private static List<String> rows(ListView list) {
		List<String> texts = texts(list);
		return texts.subList(texts.indexOf("2026-12-15"), texts.size());
	}

	@Test
	public void privateTabListsTheWorkersOrdersOnOpenAndOnPullAndOpensTheirDetail() {
		loggedIn(1);
		MainActivity main = open(MainActivity.class, null);
		ListView list = loadedList(main);
		assertEquals(List.of("2026-12-15", "11:00", "姓名:", "陈女士", "2026-12-15", "10:00", "姓名:", "王先生", "预约洗车"), rows(list));

		backend.order(201).put("wid", 1);
		pullDown(list);
		waitFor(() -> rows(list).contains("赵先生"));

		tapRow(list, 1);
		assertEquals("102", follow(main, OrderDetailActivity.class).getOid());
	}

	@Test
	public void publicTabListsOpenOrdersAndOpensTheirDetail() {
		loggedIn(1);
		MainActivity main = open(MainActivity.class, null);
		loadedList(main);
		assertTrue(tap(main.getWindow().getDecorView(), "抢单洗车"));
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("孙女士"));
		ListView list = loadedList(main);
		assertEquals(List.of("2026-12-15", "13:00", "姓名:", "孙女士", "预约洗车", "2026-12-15", "12:00", "姓名:", "赵先生"), rows(list));

		tapRow(list, 0);
		assertEquals("202", follow(main, PublicOrderDetailActivity.class).getOid());
	}

	@Test
	public void statusPopupChangesTheStatusButNotWhileWorking() {
		loggedIn(1);
		MainActivity main = open(MainActivity.class, null);
		View root = main.getWindow().getDecorView();
		assertTrue(tap(root, "在线"));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(tap(popup.getContentView(), "离线"));
		waitFor(() -> !popup.isShowing());
		assertEquals(0, backend.worker(1).getIntValue("status"));
		assertTrue(texts(root).contains("离线"));

		DordatroApplication.getUserInfoData().setStatus(2);
		assertTrue(tap(root, "离线"));
		assertFalse(popup.isShowing());
	}

	@Test
	public void statusButtonShowsTheWorkersStatus() {
		String[] labels = { "离线", "在线", "工作中", "获取状态异常" };
		for (int status = 0; status < labels.length; status++) {
			loggedIn(1);
			DordatroApplication.getUserInfoData().setStatus(status);
			MainActivity main = open(MainActivity.class, null);
			assertTrue(labels[status], texts(main.getWindow().getDecorView()).contains(labels[status]));
		}
	}
}
