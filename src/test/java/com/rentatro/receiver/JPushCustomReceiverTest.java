/*
 * Tests the push receiver end to end. push builds the MESSAGE_RECEIVED broadcast with the stub
 * SDK's names, sends it to the app and returns the single notification posted. tapTarget reads the
 * intent behind that notification's PendingIntent. The tests check which screen and oid a tap
 * opens for private and public orders. They also check that a later push leaves an earlier
 * notification's target alone, and what a push does without a login or with extras that are not a
 * JSON object.
 */
package com.rentatro.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rentatro.AppTestBase;
import com.rentatro.activity.OrderDetailActivity;
import com.rentatro.activity.PublicOrderDetailActivity;
import com.rentatro.activity.QuickLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class JPushCustomReceiverTest extends AppTestBase {

	/** Delivers a push message as the push service does and returns the one notification it posts. */
	private static Notification push(String extras) {
		Application app = RuntimeEnvironment.getApplication();
		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName());
		message.putExtra(JPushInterface.EXTRA_MESSAGE, "新订单");
		message.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing earlier notifications lets the size check count only what this broadcast posts.
		manager.cancelAll();
		app.sendBroadcast(message);
		// Idling the main looper delivers the broadcast to the receiver before the posted
		// notifications are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		return posted.get(0);
	}

	private static Intent tapTarget(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void pushedOrderNotificationOpensItsDetail() {
		loggedIn(1);
		Notification notification = push("{\"type\":\"private\",\"id\":101}");
		assertEquals("新订单", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent target = tapTarget(notification);
		assertEquals(OrderDetailActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("101", target.getStringExtra("oid"));
		assertTrue(target.getBooleanExtra("isJPush", false));
		// The second private push must leave the first notification's oid at 101, so the two must
		// not share a PendingIntent that is updated in place.
		push("{\"type\":\"private\",\"id\":102}");
		assertEquals("101", tapTarget(notification).getStringExtra("oid"));

		target = tapTarget(push("{\"type\":\"public\",\"id\":202}"));
		assertEquals(PublicOrderDetailActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("202", target.getStringExtra("oid"));
	}

	@Test
	public void pushOpensTheLoginWithoutALoginAndNothingForMalformedExtras() {
		// Without a login, even a valid private push leads to QuickLoginActivity.
		assertEquals(QuickLoginActivity.class.getName(), tapTarget(push("{\"type\":\"private\",\"id\":101}")).getComponent().getClassName());
		loggedIn(1);
		// Extras that are a JSON array still post a notification, but one with no content intent.
		assertNull(push("[1,2]").contentIntent);
	}
}
