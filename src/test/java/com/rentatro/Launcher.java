/*
 * Interactive driver that runs the real app under Robolectric against the Backend. run starts
 * SplashActivity with the launch intent, then loops: it reads one command line, acts on the
 * current screen, and settles for one second or for the wait time. settle does what the system
 * would: it pumps the main looper, builds the activities the app starts, destroys the finished
 * ones, resumes the screen below and moves window focus to the top, then prints toasts, texts and
 * a screenshot. screens is the back stack, and its last entry is the shown screen.
 */
package com.rentatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentatro.activity.SplashActivity;
import com.rentatro.application.DordatroApplication;
import com.rentatro.utils.ToastUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.Backend;

/**
 * Starts the stub backend and runs the app in Robolectric as the phone's launcher does, then prints
 * the toasts shown (the app's own toast window too), the screen reached, its texts and a screenshot
 * (target/screen.png). Commands on standard input act as the user: tap TEXT, type HINT TEXT, row N,
 * back, wait SECONDS, location LAT LNG, push TYPE ID (a push message), open (taps the latest
 * notification), quit.
 * Not part of the test run; README tells how to start it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	/**
	 * Controllers in start order; top() is the last entry.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * The controller that last gained window focus, so focus moves only when the top changes.
	 */
	private ActivityController<? extends Activity> focused;
	/**
	 * Text of the last system toast printed, so the same toast is not printed again after every
	 * command.
	 */
	private String lastToast;
	/**
	 * Whether the app's own toast was showing at the last check; it is printed only when it turns
	 * on.
	 */
	private boolean appToastShown;

	@Test
	public void run() throws Exception {
		Backend backend = new Backend("stubs/backend-data.json");
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The same proxy route as in AppTestBase, so the app's HTTP goes to this backend.
		System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
		System.out.println("[launcher] backend on 127.0.0.1:" + backend.getPort());
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup brings the first screen to resumed; settle builds the later screens as the app
		// starts them.
		screens.add(Robolectric.buildActivity(SplashActivity.class, launch).setup());
		// Allows 1.6 s of app time before the first screen is printed.
		settle(1600);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		// Ends at the end of the input or at quit, and then stops the backend.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			// Splits into at most three words, so the last word keeps its spaces: "type Name some
			// text" gives type, Name and "some text".
			String[] words = line.trim().split("\\s+", 3);
			try {
				// A failing command is printed and the loop goes on, so a typo does not end the
				// session.
				act(words);
			} catch (Exception e) {
				System.out.println("[launcher] " + e);
			}
			// wait N settles for N seconds, so wait 2.5 gives 2500 ms; every other command settles
			// for 1 s.
			settle(words[0].equals("wait") ? (long) (Double.parseDouble(words[1]) * 1000) : 1000);
		}
		backend.stop();
	}

	private void act(String[] words) {
		Activity current = current();
		switch (words[0]) {
		case "tap":
			// Words after tap are joined back with one space, so "tap a b c" looks for "a b c".
			String text = words.length > 2 ? words[1] + " " + words[2] : words[1];
			boolean tapped = false;
			// The popup is tried before the screen, and once a tap succeeds the || skips the rest.
			for (View root : roots(current)) {
				tapped = tapped || AppTestBase.tap(root, text);
			}
			if (!tapped) {
				System.out.println("[launcher] nothing to tap");
			}
			break;
		// Finds the field by its hint and sets its text directly, without key events.
		case "type":
			((EditText) find(roots(current), words[1], true)).setText(words[2]);
			break;
		case "row":
			// Row numbers skip the pull header, as in AppTestBase.tapRow.
			AppTestBase.tapRow((ListView) find(roots(current), null, false), Integer.parseInt(words[1]));
			break;
		case "back":
			AppTestBase.back(current);
			break;
		case "location":
			// A network-provider location stamped with the current wall-clock and elapsed times,
			// handed through the shadow LocationManager to the registered listeners.
			Location fix = new Location(LocationManager.NETWORK_PROVIDER);
			fix.setLatitude(Double.parseDouble(words[1]));
			fix.setLongitude(Double.parseDouble(words[2]));
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf((LocationManager) current.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			break;
		case "push":
			// A JPush message-received broadcast to this package, with the message text and a JSON
			// extra holding type and id as strings: push 1 42 gives {"type":"1","id":"42"}.
			Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(current.getPackageName());
			push.putExtra(JPushInterface.EXTRA_MESSAGE, "新订单");
			push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + words[1] + "\",\"id\":\"" + words[2] + "\"}");
			current.sendBroadcast(push);
			break;
		case "open":
			NotificationManager manager = (NotificationManager) current.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification latest = null;
			// Keeps the notification with the largest when, that is, the newest posted.
			for (Notification posted : shadowOf(manager).getAllNotifications()) {
				latest = latest == null || posted.when > latest.when ? posted : latest;
			}
			if (latest.contentIntent != null) {
				// Starts the intent that the notification's PendingIntent was made from; settle
				// then builds that screen.
				current.startActivity(shadowOf(latest.contentIntent).getSavedIntent());
			}
			break;
		case "wait":
			break;
		default:
			System.out.println("[launcher] commands: tap TEXT, type HINT TEXT, row N, back, wait SECONDS, location LAT LNG, push TYPE ID, open, quit");
		}
	}

	/** Lets time pass while the backend answers, starts and closes screens, then shows the screen. */
	private void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			Thread.sleep(50);
			// Each round sleeps 50 ms of real time for the backend threads and advances the main
			// looper by 50 ms, so delayed posts such as timers and animations run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Prints the text of the app's own toast view once per showing, when it changes from
			// hidden to shown.
			if (ToastUtils.isShowing() && !appToastShown) {
				System.out.println("[launcher] toast: " + ((TextView) DordatroApplication.getToastView().findViewById(37897585)).getText());
			}
			appToastShown = ToastUtils.isShowing();
			// Drains every started intent: intents with no component are only reported, and each
			// other one becomes the new top, with the screen below paused before it is built and
			// stopped after, in Android's order.
			for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (next.getComponent() == null) {
					System.out.println("[launcher] the system is asked to open " + next);
					continue;
				}
				ActivityController<? extends Activity> below = top();
				if (below != null) {
					below.pause();
				}
				Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screens.add(Robolectric.buildActivity(screen, next).setup());
				if (below != null) {
					below.stop();
				}
			}
			// Remembers the top before any removal, to know whether the shown screen finished.
			ActivityController<? extends Activity> oldTop = top();
			List<ActivityController<? extends Activity>> finished = new ArrayList<ActivityController<? extends Activity>>();
			for (ActivityController<? extends Activity> screen : screens) {
				if (screen.get().isFinishing()) {
					finished.add(screen);
				}
			}
			screens.removeAll(finished);
			for (ActivityController<? extends Activity> screen : finished) {
				// Only the shown screen is still resumed, so only it is paused and stopped before
				// destroy.
				if (screen == oldTop) {
					screen.pause().stop();
				}
				screen.destroy();
			}
			// When the shown screen closed, the screen now on top comes back through restart and
			// resume, as after a back press.
			if (finished.contains(oldTop) && top() != null) {
				top().restart().resume();
			}
			// When the top changes, the old screen loses focus if it is still open and the new top
			// gains it, which triggers focus-driven refreshes.
			if (top() != focused) {
				if (focused != null && screens.contains(focused)) {
					focused.windowFocusChanged(false);
				}
				focused = top();
				if (focused != null) {
					focused.windowFocusChanged(true);
				}
			}
		} while (System.currentTimeMillis() < end);
		// Only the latest system toast is checked, once per settle, and it is printed if its text
		// differs from the last one printed.
		if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(lastToast)) {
			lastToast = ShadowToast.getTextOfLatestToast();
			System.out.println("[launcher] toast: " + lastToast);
		}
		Activity current = current();
		if (current == null) {
			System.out.println("[launcher] the app is closed");
			// Reached when the last screen has finished and none is left.
			return;
		}
		List<String> texts = new ArrayList<String>();
		for (View root : roots(current)) {
			texts.addAll(AppTestBase.texts(root));
		}
		System.out.println("[launcher] screen: " + current.getClass().getSimpleName() + " " + texts);
		View decor = current.getWindow().getDecorView();
		// Draws the decor view into a bitmap of its size and overwrites target/screen.png on every
		// settle; the NATIVE graphics mode set on the class is what gives the drawing real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private ActivityController<? extends Activity> top() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1);
	}

	private Activity current() {
		return top() == null ? null : top().get();
	}

	/** The screen's views, and the popup over it when one shows. */
	private static List<View> roots(Activity activity) {
		List<View> roots = new ArrayList<View>();
		// Only the latest popup counts, and only while it shows; it comes first so a tap reaches
		// the popup over the screen behind it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			roots.add(popup.getContentView());
		}
		roots.add(activity.getWindow().getDecorView());
		return roots;
	}

	/**
	 * Returns the first match across the roots in order, popup before screen.
	 */
	private static View find(List<View> roots, String text, boolean hint) {
		for (View root : roots) {
			View found = AppTestBase.find(root, text, hint);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
