/*
 * Tests of the open-order detail screen: grabbing an order, showing a plate-only car, a grab lost
 * to another worker in the meantime, and going back to MainActivity's public tab. openDetail waits
 * until the grab button shows its label, which is taken as the order having loaded.
 */
package com.rentatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rentatro.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PublicOrderDetailActivityTest extends AppTestBase {

	private static PublicOrderDetailActivity openDetail(String oid) {
		PublicOrderDetailActivity detail = open(PublicOrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PublicOrderDetailActivity.class).putExtra("oid", oid));
		waitFor(() -> "抢单".equals(detail.getBut_receiverOrder().getText().toString()));
		return detail;
	}

	@Test
	public void grabMakesTheOrderTheWorkersAndShowsThePrivateTab() {
		loggedIn(1);
		MainActivity main = open(MainActivity.class, null);
		assertTrue(tap(main.getWindow().getDecorView(), "抢单洗车"));
		PublicOrderDetailActivity detail = openDetail("202");
		assertTrue(texts(detail.getWindow().getDecorView()).contains("车在B2层"));
		assertTrue(tap(detail.getWindow().getDecorView(), "抢单"));
		waitFor(detail::isFinishing);
		assertEquals(1, backend.order(202).getIntValue("wid"));
		// After the grab, order 202 belongs to worker 1. MainActivity must then list its customer
		// together with the worker's existing order.
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("孙女士")
				&& texts(main.getWindow().getDecorView()).contains("王先生"));
	}

	@Test
	public void aCarGivenByItsPlateAloneShowsThePlate() {
		backend.order(202).put("carinfo", "粤B22222");
		loggedIn(1);
		assertTrue(texts(openDetail("202").getWindow().getDecorView()).contains("粤B22222"));
	}

	@Test
	public void grabOfAnOrderTakenMeanwhileShowsTheServersMessage() {
		loggedIn(1);
		PublicOrderDetailActivity detail = openDetail("201");
		// The order is reassigned on the backend after the screen has loaded, so the grab button
		// is still offered. The server's refusal must appear as a toast, and the owner stays
		// worker 2.
		backend.order(201).put("wid", 2);
		assertTrue(tap(detail.getWindow().getDecorView(), "抢单"));
		waitFor(() -> "订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, backend.order(201).getIntValue("wid"));
	}

	@Test
	public void backReturnsToMainOnThePublicTab() {
		loggedIn(1);
		MainActivity main = open(MainActivity.class, null);
		loadedList(main);
		PublicOrderDetailActivity detail = openDetail("202");
		back(detail);
		assertTrue(detail.isFinishing());
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("孙女士"));
		// Only the public list is showing, so a customer from the private list is absent.
		assertTrue(!texts(main.getWindow().getDecorView()).contains("王先生"));
	}
}
