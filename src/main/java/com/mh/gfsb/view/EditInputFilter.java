package com.mh.gfsb.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤: accepts only digits and one '.', refuses a leading 0 followed by another digit
 * ("05") and more than 2 decimals. Keeps no state, so one instance can serve several fields.
 */
public class EditInputFilter implements InputFilter {

	// 小数点后最多2位
	private static final int DECIMAL_DIGITS = 2;

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// 删除总是允许
		if (start == end) {
			return null;
		}
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end).toString()
				+ dest.subSequence(dend, dest.length()).toString();
		if (isValid(result)) {
			return null;
		}
		// 拒绝: keep the replaced text as it was
		return dest.subSequence(dstart, dend);
	}

	private boolean isValid(String text) {
		int dot = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '.') {
				if (dot >= 0 || i == 0) {
					return false;
				}
				dot = i;
			} else if (c < '0' || c > '9') {
				return false;
			}
		}
		// 如果首位为0，则后面只能是小数点
		if (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.') {
			return false;
		}
		if (dot >= 0 && text.length() - dot - 1 > DECIMAL_DIGITS) {
			return false;
		}
		return true;
	}
}
