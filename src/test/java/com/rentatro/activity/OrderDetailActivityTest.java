/*
 * Tests of the assigned-order detail screen: starting and completing a wash against the test
 * backend, the button label for each order state, a plate-only car, and going back from a detail
 * opened by a push. Every test opens the screen through openDetail, which waits until the action
 * button shows the expected label. That label is taken as the sign that the order has loaded.
 */
package com.rentatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rentatro.AppTestBase;
import com.rentatro.application.DordatroApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OrderDetailActivityTest extends AppTestBase {

	private static OrderDetailActivity openDetail(String oid, String button) {
		return openDetail(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("oid", oid), button);
	}

	/**
	 * An expected label that never appears leaves waitFor unsatisfied, so callers must pass the
	 * label the order's state leads to.
	 */
	private static OrderDetailActivity openDetail(Intent intent, String button) {
		OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
		waitFor(() -> button.equals(detail.getBut_receiverOrder().getText().toString()));
		return detail;
	}

	@Test
	public void startTheWashWhileOnline() {
		loggedIn(1);
		OrderDetailActivity detail = openDetail("101", "开始洗车");
		assertTrue(texts(detail.getWindow().getDecorView()).contains("罗湖区国贸大厦地下停车场"));
		assertTrue(tap(detail.getWindow().getDecorView(), "开始洗车"));
		waitFor(() -> "正在洗车...".equals(detail.getBut_receiverOrder().getText().toString()));
		// Starting the wash sets the order to state 2. It also sets the worker to status 2, both
		// on the backend and in the app's cached user data.
		assertEquals(2, backend.order(101).getIntValue("state"));
		assertEquals(2, backend.worker(1).getIntValue("status"));
		assertEquals(2, DordatroApplication.getUserInfoData().getStatus());
	}

	@Test
	public void startDoesNothingOfflineAndTellsAWorkingWorker() {
		loggedIn(1);
		// Status 0 is offline, so the first tap must send nothing. Status 2 then makes the later
		// taps only show a toast, again with no request, as the call count check proves.
		DordatroApplication.getUserInfoData().setStatus(0);
		OrderDetailActivity detail = openDetail("101", "开始洗车");
		int calls = backend.calls.size();
		tap(detail.getWindow().getDecorView(), "开始洗车");
		DordatroApplication.getUserInfoData().setStatus(2);
		tap(detail.getWindow().getDecorView(), "开始洗车");
		tap(detail.getWindow().getDecorView(), "开始洗车");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(calls, backend.calls.size());
		assertEquals("已经在工作中拉", ((TextView) DordatroApplication.getToastView().findViewById(37897585)).getText().toString());
	}

	@Test
	public void completeTheWashTenSecondsAfterItsStart() {
		backend.order(102).put("state", 2);
		// start_time is in seconds, so currentTimeMillis / 1000 - 20 puts the start 20 s back.
		// That is past the ten seconds after which the test name says completion is allowed.
		backend.order(102).put("start_time", System.currentTimeMillis() / 1000 - 20);
		backend.worker(1).put("status", 2);
		loggedIn(1);
		OrderDetailActivity detail = openDetail("102", "完成洗车");
		assertTrue(tap(detail.getWindow().getDecorView(), "完成洗车"));
		waitFor(detail::isFinishing);
		// Completion sets the order to state 4, returns the worker to status 1 and closes the
		// screen.
		assertEquals(4, backend.order(102).getIntValue("state"));
		assertEquals(1, backend.worker(1).getIntValue("status"));
		assertEquals(1, DordatroApplication.getUserInfoData().getStatus());
	}

	@Test
	public void aCarGivenByItsPlateAloneShowsThePlate() {
		// carinfo holds only a plate string, and the screen must still show it.
		backend.order(101).put("carinfo", "粤B12345");
		loggedIn(1);
		OrderDetailActivity detail = openDetail("101", "开始洗车");
		assertTrue(texts(detail.getWindow().getDecorView()).contains("粤B12345"));
	}

	@Test
	public void buttonFollowsTheOrderState() {
		loggedIn(1);
		OrderDetailActivity detail = openDetail("101", "开始洗车");
		// setState is called directly. States 0 and 4 both give the error label and 1 to 3 give
		// their step labels; none of them finishes the activity.
		String[] labels = { "抱歉,状态异常", "开始洗车", "正在洗车...", "完成洗车", "抱歉,状态异常" };
		for (int state = 0; state < labels.length; state++) {
			detail.setState(state);
			assertEquals(labels[state], detail.getBut_receiverOrder().getText().toString());
		}
		assertFalse(detail.isFinishing());
	}

	@Test
	public void backFromAPushedDetailWithNothingBeneathStartsMain() {
		loggedIn(1);
		// The isJPush extra marks a detail opened from a push. With no activity beneath it, back
		// must start MainActivity as well as finish.
		OrderDetailActivity detail = openDetail(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
				.putExtra("oid", "101").putExtra("isJPush", true), "开始洗车");
		back(detail);
		assertTrue(detail.isFinishing());
		follow(detail, MainActivity.class);
	}
}
