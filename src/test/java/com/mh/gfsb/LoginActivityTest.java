/*
 * Drives the login screen under Robolectric against the test backend. Each test opens a fresh
 * LoginActivity, fills the name and password fields and taps the login button, then checks the
 * toast, the saved user preferences or the refilled form. The logIn helper returns only once the
 * LoadingActivity reached from the login is finishing, so later checks see a completed attempt.
 */
package com.mh.gfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

public class LoginActivityTest extends Host {

	/**
	 * setup() takes the activity through create, start and resume, so its views exist and can be
	 * filled at once.
	 */
	private LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Returns the loading screen only once it is finishing, which the tests below reach for both a
	 * refused and an accepted password.
	 */
	private LoadingActivity logIn(LoginActivity login, String name, String passwd) throws Exception {
		((EditText) login.findViewById(R.id.auto_login_username)).setText(name);
		((EditText) login.findViewById(R.id.et_login_userpassword)).setText(passwd);
		login.findViewById(R.id.btn_login_log).performClick();
		final LoadingActivity loading = next(login, LoadingActivity.class);
		waitFor(() -> loading.isFinishing());
		return loading;
	}

	@Test
	public void emptyFieldsAreRefused() {
		LoginActivity login = open();
		login.findViewById(R.id.btn_login_log).performClick();
		// The name is checked before the password: with both fields empty only the name toast
		// appears, and the password toast shows once a name is typed.
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.auto_login_username)).setText("13800000001");
		login.findViewById(R.id.btn_login_log).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessage() throws Exception {
		LoginActivity login = open();
		// A wrong password still passes through the loading screen; the toast text comes from the
		// backend's reply, and the login screen stays open for another try.
		logIn(login, "13800000001", "000000");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void farmerLogsInToTheHomeScreen() throws Exception {
		LoginActivity login = open();
		LoadingActivity loading = logIn(login, "13800000001", "123456");
		// An accepted login stores the user in the private "user" preferences; userid defaults to
		// 0 in this read, so a missing entry fails the check against 1.
		SharedPreferences sp = login.getSharedPreferences("user", Context.MODE_PRIVATE);
		assertEquals(1, sp.getInt("userid", 0));
		assertEquals("张农", sp.getString("truename", null));
		assertEquals("1", sp.getString("usertype", null));
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("123456")); // the reply is logged without the password
		}
		next(loading, HomeActivity.class);
		waitFor(() -> login.isFinishing()); // the login_completed broadcast closes the login screen
	}

	@Test
	public void rememberBoxRefillsTheLogin() throws Exception {
		LoginActivity login = open();
		((CheckBox) login.findViewById(R.id.chb_login_remember)).setChecked(true);
		logIn(login, "13800000001", "123456");
		// A second, separate LoginActivity reads what the checked remember box saved, so its
		// fields and its box come back filled without any typing.
		ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals("13800000001", ((EditText) again.get().findViewById(R.id.auto_login_username)).getText().toString());
		assertEquals("123456", ((EditText) again.get().findViewById(R.id.et_login_userpassword)).getText().toString());
		assertTrue(((CheckBox) again.get().findViewById(R.id.chb_login_remember)).isChecked());
	}
}
