/*
 * Hides MapMarkActivity's popup on any tap of it, and the tapped item index is ignored.
 */
package com.zl.daka;

import com.baidu.mapapi.map.PopupClickListener;

/**
 * 点击泡泡后关闭
 */
class MarkPopupListener implements PopupClickListener {
	final MapMarkActivity activity;

	MarkPopupListener(MapMarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickedPopup(int index) {
		activity.pop.hidePop();
	}
}
