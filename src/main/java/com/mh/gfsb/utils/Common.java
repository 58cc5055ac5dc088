package com.mh.gfsb.utils;

import java.math.BigDecimal;

/**
 * 精确的价格运算. Each double goes through Double.toString before BigDecimal, so 0.1 + 0.2 gives
 * 0.3; the result is rounded back to a double.
 */
public class Common {

	/**
	 * 提供精确的加法运算。
	 */
	public static double add(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 提供精确的乘法运算。
	 */
	public static double multiply(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}
}
