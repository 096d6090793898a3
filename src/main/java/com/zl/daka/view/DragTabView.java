package com.zl.daka.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.zl.daka.R;

/**
 * A two-state switch: 1 is on (开, green), 0 is off (关, grey). A tap turns it over and then calls
 * the OnOpenedListener.
 */
public class DragTabView extends TextView {

	public interface OnOpenedListener {
		void onOpen();
	}

	private int state;
	private OnOpenedListener openedListener;

	public DragTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setState(0);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setState(int state) {
		this.state = state;
		setText(state == 1 ? "开" : "关");
		setBackgroundColor(getResources().getColor(state == 1 ? R.color.green : R.color.grey));
	}

	public int getState() {
		return state;
	}

	@Override
	public boolean performClick() {
		setState(1 - state);
		if (openedListener != null) {
			openedListener.onOpen();
		}
		return super.performClick();
	}
}
