/*
 * Drives the account screens through Robolectric the way a user does: it taps views, answers
 * started activities with made-up results and reads toasts, then checks the rows the test backend
 * stored. pickArea and choose are shared with AccountUserTest. code reads the verification code
 * the backend recorded for a phone and types it, so no test needs a real SMS. Each test covers one
 * entry path: registering from the login screen, the older two-step registration followed by the
 * profile, and resetting a forgotten password.
 */
package com.mh.gfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.mh.gfsb.more.CustomDialog;

public class AccountRegisterTest extends Host {

	/** The host's area picker answers with {@code area}. */
	static void pickArea(Activity a, int row, String area) {
		// Clicking the row starts the picker, whose intent is answered at once with result code 1
		// and an areaid extra. The area the screen shows is therefore exactly the string passed
		// in, and no picker screen runs.
		a.findViewById(row).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1, new Intent().putExtra("areaid", area));
	}

	static void choose(int... items) {
		for (int item : items) {
			// Taps each given index on the newest alert dialog in turn. For a multi-choice dialog
			// this checks several items, and the caller then presses the positive button, as fill
			// does.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		}
	}

	/** Sends the code to {@code phone} with button {@code send} and types what the "SMS" brought into {@code field}. */
	private void code(Activity a, int send, String phone, int field) throws Exception {
		// Clearing the toast log first keeps an identical toast from an earlier attempt from
		// satisfying the check that follows.
		ShadowToast.reset();
		a.findViewById(send).performClick();
		toast("已发送，请稍等！");
		// The code comes from the codes row the backend stored for this phone, so the typed value
		// is the one the app's entry is compared against.
		type(a, field, backend.find("codes", "phone", phone).getString("code"));
	}

	/** Fills the register form as a user does, the business from the dialog and the area from the picker. */
	private static Register_details fill(Register_details reg, String phone, String password2) {
		type(reg, R.id.et_registerDetailsphone, phone);
		type(reg, R.id.et_registerDetails_name, "王五");
		pickArea(reg, R.id.registerDetailsLayout4, "河南省郑州市金水区");
		// Items 0 and 2 are checked and confirmed. Idling the main looper lets the dialog's
		// handler write the business text, which is asserted later as " 种子 化肥", with a space
		// before each item.
		reg.findViewById(R.id.chooseprofession).performClick();
		choose(0, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(reg, R.id.et_registerDetails_idea, "花园路5号");
		type(reg, R.id.et_registerDetails_password, "abc123");
		type(reg, R.id.et_registerDetails_password2, password2);
		return reg;
	}

	@Test
	public void registerFromTheLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login_register).performClick();
		IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		// The register screen is built from the intent the login screen started for a result, so
		// its result can be fed back to login below. The second password, abc124, differs from
		// abc123 so that the mismatch toast appears.
		Register_details reg = fill(Robolectric.buildActivity(Register_details.class, asked.intent).setup().get(), "13700000009", "abc124");
		assertEquals(" 种子 化肥", text(reg, R.id.tv_registerDetails_business));
		// With mismatched passwords the send-code tap is refused with the mismatch toast.
		reg.findViewById(R.id.register_verification2).performClick();
		assertEquals("两次输入的密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_registerDetails_password2, "abc123");
		// Six zeros cannot match, because the binding test's note says sent codes have six digits
		// starting at 100000.
		type(reg, R.id.et_registerDetails_verification, "000000");
		reg.findViewById(R.id.register_xiayibu).performClick();
		toast("您输入的验证码有误，请重新输入");

		code(reg, R.id.register_verification2, "13700000009", R.id.et_registerDetails_verification);
		reg.findViewById(R.id.register_xiayibu).performClick();
		// A successful registration shows a CustomDialog, and its negative button finishes the
		// register screen.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(reg.isFinishing());
		// The result code and intent are handed to login by hand because both activities were
		// built separately. Login then fills the phone and password fields from them.
		shadowOf(login).receiveResult(asked.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertEquals("13700000009", text(login, R.id.auto_login_username));
		assertEquals("abc123", text(login, R.id.et_login_userpassword));

		JSONObject user = backend.find("vipusers", "username", "13700000009");
		assertEquals("王五", user.getString("truename"));
		assertEquals("河南省郑州市金水区", user.getString("areaid"));
		JSONObject address = backend.find("receivers", "uid", user.getInt("id"));
		assertEquals("花园路5号", address.getString("address2"));
		// The registration also creates a default receiver address (isdef 1) that holds the street
		// text.
		assertEquals(1, address.getInt("isdef"));

		// A second registration of the same phone passes every local check and gets a fresh code,
		// so the refusal can only come from the server's duplicate check.
		Register_details again = fill(Robolectric.buildActivity(Register_details.class).setup().get(), "13700000009", "abc123");
		code(again, R.id.register_verification2, "13700000009", R.id.et_registerDetails_verification);
		again.findViewById(R.id.register_xiayibu).performClick();
		toast("该手机号已注册");
	}

	@Test
	public void olderRegistrationThenProfile() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Ten digits: isMobileNO needs 11, so the send-code tap is refused.
		type(reg, R.id.et_register_telephone, "1370000001");
		reg.findViewById(R.id.btn_register_identify).performClick();
		assertEquals("手机号码输入有误！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_register_telephone, "13700000010");
		// Three letters break the 6-to-16 letters-or-digits rule.
		type(reg, R.id.et_register_password, "abc");
		reg.findViewById(R.id.btn_register_next).performClick();
		assertEquals("输入密码必须是6位以上！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_register_password, "abc123");
		type(reg, R.id.et_register_confirmpsw, "abc123");
		code(reg, R.id.btn_register_identify, "13700000010", R.id.et_register_identigying);
		reg.findViewById(R.id.btn_register_next).performClick();
		// The test waits for the screen to finish before reading its success toast.
		waitFor(() -> reg.isFinishing());
		assertEquals("恭喜您注册成功，请完善个人信息！", ShadowToast.getTextOfLatestToast());

		PerfectMessageActivity perfect = next(reg, PerfectMessageActivity.class);
		assertEquals("13700000010", text(perfect, R.id.tv_perfect_phone));
		// Submitting before an area and an address are set is refused.
		perfect.findViewById(R.id.btn_fabuxuqiu).performClick();
		assertEquals("请仔细填上您所在的地区和您的详细地址，谢谢", ShadowToast.getTextOfLatestToast());
		type(perfect, R.id.et_perfect_name, "赵六");
		type(perfect, R.id.et_perfect_age, "33");
		perfect.findViewById(R.id.perfect_relativeLayout5).performClick();
		// Here each row opens a single-choice dialog that one tap settles. Item 2 of the first row
		// gives farmtype 化肥, and item 1 of the second gives mark 养殖业, as the asserts below show.
		choose(2);
		perfect.findViewById(R.id.perfect_relativeLayout6).performClick();
		choose(1);
		pickArea(perfect, R.id.perfect_relativeLayout7, "山东省济南市历下区");
		type(perfect, R.id.et_perfect_address, "和平路3号");
		perfect.findViewById(R.id.btn_fabuxuqiu).performClick();
		waitFor(() -> perfect.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		JSONObject user = backend.find("vipusers", "username", "13700000010");
		assertEquals("赵六", user.getString("truename"));
		assertEquals("山东省济南市历下区", user.getString("areaid"));
		assertEquals("化肥", user.getString("farmtype"));
		assertEquals("养殖业", user.getString("mark"));
		assertEquals(33, user.getInt("age"));
		// The test waits until the receiver row exists and the image field is non-empty, since
		// both can arrive after the screen has finished.
		waitFor(() -> backend.find("receivers", "uid", user.getInt("id")) != null && user.getString("image").length() > 0);
		assertEquals("和平路3号", backend.find("receivers", "uid", user.getInt("id")).getString("address2"));
	}

	@Test
	public void forgotPasswordFromTheLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login_forget).performClick();
		ForgetPswActivity forget = next(login, ForgetPswActivity.class);
		type(forget, R.id.et_forget_telephone, "13800000001");
		// Seven characters containing a space and a '!' still get the 6-or-more toast, so the
		// check rejects disallowed characters, not only short input.
		type(forget, R.id.et_forget_password, "ab 12!x");
		forget.findViewById(R.id.btn_forget_identify).performClick();
		assertEquals("输入密码必须是6位以上！", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.et_forget_password, "new123");
		type(forget, R.id.et_forget_confirmpsw, "new123");
		forget.findViewById(R.id.btn_forget_next).performClick();
		// Next with matching passwords but no code entered is refused.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		code(forget, R.id.btn_forget_identify, "13800000001", R.id.et_forget_identigying);
		forget.findViewById(R.id.btn_forget_next).performClick();
		waitFor(() -> forget.isFinishing());
		assertEquals("恭喜你，修改成功", ShadowToast.getTextOfLatestToast());
		// Signing in with the new password shows the change reached the server. The stored userid
		// 1 is the seeded account for this phone.
		signIn("13800000001", "new123", "1");
		assertEquals(1, forget.getSharedPreferences("user", 0).getInt("userid", 0));
	}
}
