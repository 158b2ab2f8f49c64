/*
 * Checks that the splash screen, after 1.5 seconds of main-looper time, opens QuickLoginActivity
 * when no login is stored and MainActivity once loggedIn(1) has stored one.
 */
package com.rentatro.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentatro.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashActivityTest extends AppTestBase {

	@Test
	public void splashOpensLoginWithoutSavedLoginAndMainWithOne() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		follow(splash, QuickLoginActivity.class);

		loggedIn(1);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		follow(splash, MainActivity.class);
	}
}
