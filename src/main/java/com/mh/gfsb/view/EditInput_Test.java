package com.mh.gfsb.view;

import android.text.TextUtils;

/**
 * 输入校验: phone number, e-mail and password checks used by the register and account
 * screens.
 */
public class EditInput_Test {

	/**
	 * 判断手机格式是否正确: 11 digits, first 1, second one of 3/5/8/7.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][3587]\\d{9}";
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		return mobiles.matches(telRegex);
	}

	/**
	 * 判断邮箱格式是否正确
	 */
	public static boolean isEmail(String email) {
		String emailRegex = "[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}";
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		return email.matches(emailRegex);
	}

	/**
	 * 密码必须是6到16位字母或数字, as RegisterActivity and ModifyPasswordActivity check it
	 */
	public static boolean judgePasswordNums(String password) {
		return password != null && password.matches("^[0-9a-zA-Z]{6,16}");
	}
}
