package com.mh.gfsb.finance;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验 for the loan and insurance forms. Accepts an 18-digit number (last character a digit
 * or X) with a valid birth date and a correct ISO 7064 mod 11-2 check digit, or an old 15-digit
 * number (all digits, birth date 19yyMMdd).
 */
public class IDCard {

	// 前17位的加权因子
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	// 校验码, indexed by (weighted sum % 11)
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 验证身份证号是否合法. Returns false for anything invalid, including an impossible birth
	 * date; the ParseException in the signature is kept for the callers, which catch it.
	 */
	public static boolean IDCardValidate(String idStr) throws ParseException {
		if (idStr == null) {
			return false;
		}
		String id = idStr.trim();
		String birth;
		if (id.length() == 18) {
			if (!id.matches("\\d{17}[0-9Xx]")) {
				return false;
			}
			birth = id.substring(6, 14);
		} else if (id.length() == 15) {
			if (!id.matches("\\d{15}")) {
				return false;
			}
			birth = "19" + id.substring(6, 12);
		} else {
			return false;
		}
		if (!isValidBirthday(birth)) {
			return false;
		}
		if (id.length() == 18) {
			return getCheckCode(id.substring(0, 17)) == Character.toUpperCase(id.charAt(17));
		}
		return true;
	}

	// 出生日期: a real date between 1900-01-01 and today
	private static boolean isValidBirthday(String birth) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(birth, pos);
		if (date == null || pos.getIndex() != birth.length()) {
			return false;
		}
		int year = Integer.parseInt(birth.substring(0, 4));
		return year >= 1900 && !date.after(new Date());
	}

	// 计算第18位校验码
	private static char getCheckCode(String first17) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES[sum % 11];
	}
}
