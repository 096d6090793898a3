package com.zl.daka.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that tells its OnBottomListener each time scrolling brings its last rows into view.
 */
public class ScrollOverListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnBottomListener {
		void onBottom();
	}

	private OnBottomListener bottomListener;
	/** How many rows before the end count as the bottom. */
	int bottomAhead = 0;
	private boolean atBottom = false;

	public ScrollOverListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnBottomListener(OnBottomListener listener) {
		bottomListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only the step into the bottom counts, so a short list that stays there asks once.
		boolean bottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - bottomAhead;
		if (bottom && !atBottom && bottomListener != null) {
			bottomListener.onBottom();
		}
		atBottom = bottom;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
