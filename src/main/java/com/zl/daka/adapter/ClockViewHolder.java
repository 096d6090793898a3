/*
 * Plain holder of four TextView references, with no behavior of its own.
 */
package com.zl.daka.adapter;

import android.widget.TextView;

class ClockViewHolder {
	TextView userName;
	TextView toTime;
	TextView offTime;
	TextView outButton;
}
