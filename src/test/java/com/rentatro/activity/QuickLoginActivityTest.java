/*
 * Tests of the phone-code login screen and of logout: the checks on the number before a code is
 * sent, the resend countdown, the checks on the entered code, and what login and logout store and
 * open. Fields are found by their hint text and filled through type. The code the backend
 * generated is read back from the worker fixture so the right one can be entered.
 */
package com.rentatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.rentatro.AppTestBase;
import com.rentatro.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class QuickLoginActivityTest extends AppTestBase {

	private static void type(View root, String hint, String text) {
		((EditText) find(root, hint, true)).setText(text);
	}

	@Test
	public void getCodeChecksTheNumberThenSendsItAndCountsDown() {
		ActivityController<QuickLoginActivity> screen = Robolectric.buildActivity(QuickLoginActivity.class).setup();
		View root = screen.get().getWindow().getDecorView();
		tap(root, "获取验证码");
		assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
		// This eleven-digit number fails the local format check. Neither attempt reaches the
		// backend, as the empty call list shows.
		type(root, "请输入手机号码", "12812345678");
		tap(root, "获取验证码");
		assertEquals("号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.calls.isEmpty());

		type(root, "请输入手机号码", "13800000001");
		tap(root, "获取验证码");
		waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(backend.worker(1).getString("code"));
		// Right after sending, the button shows the 59-second countdown.
		assertNotNull(find(root, "59秒后可重发", false));

		// Pausing and resuming must not stop the countdown: after 60 idle seconds the button shows
		// its first label again.
		screen.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertNotNull(find(root, "获取验证码", false));
	}

	@Test
	public void loginRefusesShortAndWrongCodesAndOpensMainWithTheRightOne() {
		QuickLoginActivity login = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		View root = login.getWindow().getDecorView();
		type(root, "请输入手机号码", "13800000001");
		tap(root, "获取验证码");
		waitFor(() -> backend.worker(1).getString("code") != null);
		String code = backend.worker(1).getString("code");

		type(root, "请输入验证码", "123");
		tap(root, "确定");
		assertEquals("验证码不符合规则", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code that differs from the real one, so the server rejects it rather
		// than the local length check.
		type(root, "请输入验证码", code.equals("000000") ? "111111" : "000000");
		tap(root, "确定");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(root, "请输入验证码", code);
		tap(root, "确定");
		// A successful login stores the login info under userlogin_info. An empty string there
		// means no one is logged in.
		waitFor(() -> !"".equals(SPUtils.get(RuntimeEnvironment.getApplication(), "userlogin_info", "")));
		MainActivity main = follow(login, MainActivity.class);
		assertTrue(texts(main.getTitleView()).contains("张师傅"));
	}

	@Test
	public void logoutForgetsTheLoginAndOpensTheLoginScreen() {
		loggedIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(tap(main.getTitleView(), "注销"));
		// Logout must clear both the stored login and the cached user data. It must also start
		// QuickLoginActivity with the logout extra set to true.
		waitFor(() -> "".equals(SPUtils.get(RuntimeEnvironment.getApplication(), "userlogin_info", "")));
		assertNull(com.rentatro.application.DordatroApplication.getUserInfoData());
		assertTrue(follow(main, QuickLoginActivity.class).getIntent().getBooleanExtra("logout", false));
	}
}
