package com.zl.daka.config;

public class AppConstants {

	/** Indexed by Calendar.DAY_OF_WEEK - 1, so index 0 is Sunday. */
	public static final String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
}
