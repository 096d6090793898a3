package com.zl.daka.util;

import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	// 手机号: 11 digits starting with 1
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	// 固定电话: an optional area code, then 7 or 8 digits
	private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	public static boolean isPhone(String s) {
		return s != null && PHONE.matcher(s.trim()).matches();
	}
}
